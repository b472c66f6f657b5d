// Stand-in for the YouTube Android Player API (a player host, hand-installed, not served): the
// player that a YouTubePlayerView hands out.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setFullscreenControlFlags(int controlFlags);

    void setFullscreen(boolean fullscreen);

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId, int timeMillis);

    boolean isPlaying();

    void pause();

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface PlayerStateChangeListener {
        void onLoaded(String videoId);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();
    }
}
