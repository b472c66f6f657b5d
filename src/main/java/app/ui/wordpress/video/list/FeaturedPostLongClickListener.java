/*
 * Long-click handler for a SecondaryVideoPostAdapter row that holds the row's view holder and its
 * TimingBucketE item.
 */
package app.ui.wordpress.video.list;

import android.view.View;

import app.model.timing.bucket.TimingBucketE;

import java.util.Objects;

public final class FeaturedPostLongClickListener implements View.OnLongClickListener {
    public final SecondaryVideoPostAdapter.SecondaryVideoPostViewHolder holder;
    public final TimingBucketE post;

    public FeaturedPostLongClickListener(SecondaryVideoPostAdapter.SecondaryVideoPostViewHolder holder, TimingBucketE post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public final boolean onLongClick(View view) {
        Objects.requireNonNull(this.holder);
        // The call above throws NullPointerException for a null holder. Returning false does not
        // consume the long click, so Android's default long-press handling, such as a context
        // menu, still goes ahead.
        return false;
    }
}
