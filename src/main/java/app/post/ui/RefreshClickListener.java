/*
 * Click handler that passes each tap on to the VideoListFragment fixed at construction by calling
 * its refreshData.
 */
package app.post.ui;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {

    public final VideoListFragment fragment;

    public RefreshClickListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.refreshData();
    }
}
