package com.shared.app.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * The volume keys of a full-screen player: one step of the media stream's volume.
 */
public final class VolumeHandler {

    public static void adjustVolume(Activity activity, boolean up, boolean showUi) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }
}
