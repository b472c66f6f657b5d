/*
 * Long-click handler that RecentVideoAdapter.MixedPostViewHolder.bind creates afresh for every
 * bound row and sets on that row's root view, together with the row's TimingBucketB.
 */
package app.ui.wordpress.video.list;

import android.view.View;

import app.model.timing.bucket.TimingBucketB;

import java.util.Objects;

public final class MixedPostLongClickListener implements View.OnLongClickListener {
    public final RecentVideoAdapter.MixedPostViewHolder holder;
    public final TimingBucketB post;

    public MixedPostLongClickListener(RecentVideoAdapter.MixedPostViewHolder holder, TimingBucketB post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public final boolean onLongClick(View view) {
        Objects.requireNonNull(this.holder);
        // Throws NullPointerException only for a null holder; returning false lets Android's
        // default long-press handling, such as a context menu, proceed.
        return false;
    }
}
