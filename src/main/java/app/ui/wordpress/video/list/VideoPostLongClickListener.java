/*
 * Long-click handler that PostPagedAdapter.VideoPostViewHolder.bind sets on each row's root,
 * pairing that holder with the row's TimingBucketA.
 */
package app.ui.wordpress.video.list;

import android.view.View;

import app.model.timing.bucket.TimingBucketA;

import java.util.Objects;

public final class VideoPostLongClickListener implements View.OnLongClickListener {
    public final PostPagedAdapter.VideoPostViewHolder holder;
    public final TimingBucketA post;

    public VideoPostLongClickListener(PostPagedAdapter.VideoPostViewHolder holder, TimingBucketA post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public final boolean onLongClick(View view) {
        Objects.requireNonNull(this.holder);
        // A null holder makes the check above throw. Returning false lets Android's default
        // long-press handling, such as a context menu, continue.
        return false;
    }
}
