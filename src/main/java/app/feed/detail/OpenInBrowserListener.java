package app.feed.detail;

import android.view.MenuItem;

/**
 * Image menu of the reader: opens the image.
 */
public final class OpenInBrowserListener implements MenuItem.OnMenuItemClickListener {
    private final EntryDetailFragment fragment;
    private final String url;

    public OpenInBrowserListener(EntryDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        fragment.openUrl(url);
        return true;
    }
}
