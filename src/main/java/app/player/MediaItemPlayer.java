package app.player;

import com.google.android.exoplayer2.MediaItem;

/**
 * Runnable that has the holder's enclosing instance play mediaItem, passing true, whenever it is
 * run.
 */
public final class MediaItemPlayer implements Runnable {
    public final PlayerItemHolder holder;
    public final MediaItem mediaItem;

    @Override
    public final void run() {
        // this$0 is the holder's enclosing instance
        this.holder.this$0.playMediaItem(this.mediaItem, true);
    }

    public MediaItemPlayer(PlayerItemHolder playerItemHolder, MediaItem mediaItem) {
        this.holder = playerItemHolder;
        this.mediaItem = mediaItem;
    }
}
