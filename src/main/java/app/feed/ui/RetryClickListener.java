/*
 * Click handler for the list's retry button that restarts the list from page one through
 * MubPostListFragment.refreshPosts.
 */
package app.feed.ui;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final MubPostListFragment fragment;

    public RetryClickListener(final MubPostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.refreshPosts();
    }
}
