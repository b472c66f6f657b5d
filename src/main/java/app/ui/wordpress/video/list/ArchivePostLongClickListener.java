/*
 * Long-click handler for a PrimaryVideoPostAdapter row that holds the row's view holder and its
 * TimingBucketD item.
 */
package app.ui.wordpress.video.list;

import android.view.View;

import app.model.timing.bucket.TimingBucketD;

import java.util.Objects;

public final class ArchivePostLongClickListener implements View.OnLongClickListener {
    public final PrimaryVideoPostAdapter.PrimaryVideoPostViewHolder holder;
    public final TimingBucketD post;

    public ArchivePostLongClickListener(PrimaryVideoPostAdapter.PrimaryVideoPostViewHolder holder, TimingBucketD post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public final boolean onLongClick(View view) {
        Objects.requireNonNull(this.holder);
        // The call above throws NullPointerException if the holder was null. Returning false
        // leaves the long click unconsumed, so Android's default long-press handling, such as a
        // context menu, can still run.
        return false;
    }
}
