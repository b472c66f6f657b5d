/*
 * Chooses how to start playback for the player screen, in a fixed priority. A non-empty flushId
 * requests a signed stream. Otherwise a non-empty channelTag is fetched by StreamFetchTask on a
 * one-thread executor. Otherwise the URL taken from the stream data is played, but only if it
 * counts as HLS. Nothing runs once the activity is finishing, and any exception is swallowed.
 */
package app.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlaybackStartTask implements Runnable {
    public final VideoPlayerActivity activity;

    public PlaybackStartTask(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void run() {
        try {
            if (!activity.isFinishing()) {
                if (!TextUtils.isEmpty(activity.flushId)) {
                    activity.requestSignedStream(activity.flushId);
                } else {
                    if (!TextUtils.isEmpty(activity.channelTag)) {
                        String url = activity.channelTag;
                        ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
                        Executor uiExecutor = Executors.newFixedThreadPool(3);
                        Handler handler = new Handler(Looper.getMainLooper());
                        backgroundExecutor.execute(new StreamFetchTask(activity, url));
                        // shutdown lets the queued fetch finish and then ends the executor's
                        // thread instead of leaving it idle.
                        backgroundExecutor.shutdown();
                    } else {
                        String url = activity.getStreamUrl(activity.streamData);
                        if (!TextUtils.isEmpty(url)) {
                                // Only HLS streams are played directly
                                String type = null;
                                // Any of these substrings forces an m3u8 hint, for example a path
                                // containing /hls/ with no extension. Without a hint the type is
                                // inferred from the last path segment, so an .mpd URL is not HLS
                                // and is skipped.
                                if (url.contains("m3u8") || url.contains("m3u") || url.contains("hls") || url.contains("HLS") || url.endsWith(".ts")) {
                                    type = "m3u8";
                                }
                                int _ctx = Util.inferContentType(Uri.parse(url), type);
                                boolean playable = _ctx == C.TYPE_HLS;
                                if (playable) {
                                    activity.replaceMediaItem(new MediaItem.Builder().setUri(Uri.parse(url)).setMimeType(MimeTypes.APPLICATION_M3U8).build(), activity.isLive(activity.streamData));
                                }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
