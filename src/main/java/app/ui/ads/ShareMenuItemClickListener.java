/*
 * Opens a share sheet for a link when a menu item is tapped. If the link matches the entry
 * currently shown, that entry's title and summary are added to the share bundle. Otherwise both
 * stay empty. An empty or null link does nothing.
 */
package app.ui.ads;

import android.text.TextUtils;
import android.view.MenuItem;

import com.garnetec.app.R;

import app.share.ui.ShareSheetFragment;
import app.notify.AppUtils;

public final class ShareMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final PreferencesFragment fragment;
    public final String link;

    public ShareMenuItemClickListener(final PreferencesFragment fragment, final String link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem p1) {
        share(fragment, link);
        return false;
    }

    private void share(final PreferencesFragment fragment, final String link) {
        if (TextUtils.isEmpty(link)) return;
        String title = "", summary = "";
        try {
            // Title and summary are only known for the entry currently shown
            if (link.equals(fragment.entryLink)) {
                title = fragment.entryTitle;
                summary = fragment.entrySummary;
            }
        } catch (final Exception e) {
            // If reading the entry fields throws, only the summary is reset to empty. A title that
            // was already read is kept.
            summary = "";
        }
        final ShareSheetFragment sheet = ShareSheetFragment.newInstance(AppUtils.buildShareBundle(-1, title,
                link, summary, link, fragment.getString(R.string.scheme_my_app)));
        // The sheet goes into the child fragment manager, so its lifetime is tied to this
        // fragment.
        sheet.show(fragment.getChildFragmentManager(), sheet.getTag());
    }
}
