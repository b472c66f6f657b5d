/*
 * Click listener whose only action is calling reloadPosts on the given MubVideoListFragment.
 */
package app.feed.ui;

import android.view.View;

public final class RetryClickListener2 implements View.OnClickListener {
    public final MubVideoListFragment fragment;

    public RetryClickListener2(MubVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.reloadPosts();
    }
}
