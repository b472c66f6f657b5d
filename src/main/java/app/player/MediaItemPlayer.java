/*
 * Wraps a player activity and a media item so that running it later swaps that item into the
 * activity's player through replaceMediaItem, passing true.
 */
package app.player;

import com.google.android.exoplayer2.MediaItem;

public final class MediaItemPlayer implements Runnable {
    public final VideoPlayerActivity holder;
    public final MediaItem mediaItem;

    @Override
    public final void run() {
        this.holder.replaceMediaItem(this.mediaItem, true);
    }

    public MediaItemPlayer(VideoPlayerActivity playerItemHolder, MediaItem mediaItem) {
        this.holder = playerItemHolder;
        this.mediaItem = mediaItem;
    }
}
