/*
 * Holds one media item so it can be swapped into the player later as a Runnable, calling
 * replaceMediaItem with its second flag set to true.
 */
package app.player;

import com.google.android.exoplayer2.MediaItem;

public final class DeferredItemPlayback implements Runnable {
    public final VideoPlayerActivity activity;
    public final MediaItem item;

    public DeferredItemPlayback(VideoPlayerActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.replaceMediaItem(item, true);
    }
}
