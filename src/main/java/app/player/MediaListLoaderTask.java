/*
 * Resolves the media list from the source and, unless the activity is finishing, posts a
 * DataSourceSetupTask carrying that list to the UI thread.
 */
package app.player;

import com.google.android.exoplayer2.MediaItem;

import java.util.List;

public final class MediaListLoaderTask implements Runnable {
    public final VideoPlayerActivity.SourceResolver source;
    public final VideoPlayerActivity activity;

    public MediaListLoaderTask(VideoPlayerActivity.SourceResolver source, VideoPlayerActivity activity) {
        this.source = source;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Any exception in resolving is swallowed, so a failure posts nothing.
            List<MediaItem> obj = source.resolveMedia();
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new DataSourceSetupTask(source, obj));
            }
        } catch (Exception ignored) {
        }
    }
}
