/*
 * Long-click handler that PostAdapter.SimplePostViewHolder.bind creates for each bound row and
 * sets on the row's root, holding the holder and the row's TimingBucketC.
 */
package app.ui.wordpress.video.list;

import android.view.View;

import app.model.timing.bucket.TimingBucketC;

import java.util.Objects;

public final class SimplePostLongClickListener implements View.OnLongClickListener {
    public final PostAdapter.SimplePostViewHolder holder;
    public final TimingBucketC post;

    public SimplePostLongClickListener(PostAdapter.SimplePostViewHolder holder, TimingBucketC post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public final boolean onLongClick(View view) {
        Objects.requireNonNull(this.holder);
        // Throws NullPointerException only for a null holder; returning false leaves the long
        // click unconsumed for Android's default long-press handling, such as a context menu.
        return false;
    }
}
