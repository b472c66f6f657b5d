package app.feed.detail;

import android.view.MenuItem;

/**
 * Image menu of the reader: downloads the image, as the page's own downloads are.
 */
public final class SaveLinkListener implements MenuItem.OnMenuItemClickListener {
    private final EntryDetailFragment fragment;
    private final String url;

    public SaveLinkListener(EntryDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        fragment.downloadListener.onDownloadStart(url, null, null, null, 0);
        return true;
    }
}
