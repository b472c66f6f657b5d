package app.feed.detail;

import app.data.model.entity.PositionedStat;
import app.feed.related.RelatedEntriesAdapter;

/**
 * Opens a link of the page as the stored entry it leads to, or else as a web page.
 */
public final class ResolveUrlTask implements Runnable {
    private final EntryDetailFragment.UrlResolver resolver;
    private final EntryDetailFragment fragment;

    public ResolveUrlTask(EntryDetailFragment.UrlResolver resolver, EntryDetailFragment fragment) {
        this.resolver = resolver;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final PositionedStat entry = resolver.fetchEntry();
        try {
            if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(() -> {
                    if (!fragment.isAdded()) {
                        return;
                    }
                    if (entry != null) {
                        fragment.startActivity(RelatedEntriesAdapter.entryIntent(fragment.requireContext(), entry));
                    } else {
                        fragment.openUrl(resolver.url);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
}
