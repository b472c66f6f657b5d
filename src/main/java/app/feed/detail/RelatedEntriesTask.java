package app.feed.detail;

import app.data.model.entity.PositionedStat;

import java.util.List;

/**
 * Reads the related entries off the UI thread and shows them under the entry.
 */
public final class RelatedEntriesTask implements Runnable {
    private final EntryDetailFragment.RelatedEntriesLoader loader;
    private final EntryDetailFragment fragment;

    public RelatedEntriesTask(EntryDetailFragment.RelatedEntriesLoader loader, EntryDetailFragment fragment) {
        this.loader = loader;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final List<PositionedStat> related = loader.fetchRelatedEntries();
        try {
            if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(() -> {
                    if (fragment.isAdded() && fragment.relatedAdapter != null) {
                        fragment.relatedAdapter.setEntries(related);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
}
