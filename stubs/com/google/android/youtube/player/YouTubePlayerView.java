// Stand-in for the YouTube Android Player API (a player host, hand-installed, not served): no
// video is played. The view shows a plain placeholder naming the loaded video; initialization
// succeeds on the main looper with a player that keeps the loaded video id and its play state.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView placeholder;

    public YouTubePlayerView(Context context) {
        super(context);
        placeholder = new TextView(context);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (TextUtils.isEmpty(developerKey)) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener playerStateChangeListener;
        private PlaybackEventListener playbackEventListener;
        private boolean playing;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            playerStateChangeListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            placeholder.setText("YouTube video " + videoId);
            playing = true;
            if (playerStateChangeListener != null) {
                playerStateChangeListener.onLoaded(videoId);
            }
            if (playbackEventListener != null) {
                playbackEventListener.onPlaying();
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void pause() {
            if (playing) {
                playing = false;
                if (playbackEventListener != null) {
                    playbackEventListener.onPaused();
                }
            }
        }
    }
}
