/*
 * Forwards clicks on the error view's retry button to MuvListFragment.reload, which clears the
 * module's stored posts and refreshes.
 */
package app.muv.posts;

import android.view.View;

/**
 * Load data to the list when retrying
 */

public final class RetryClickListener3 implements View.OnClickListener {

    public final MuvListFragment fragment;

    public RetryClickListener3(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.reload();
    }
}
