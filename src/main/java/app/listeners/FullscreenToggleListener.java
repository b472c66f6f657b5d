/*
 * Switches the web view activity's window into and out of fullscreen when the ad controller
 * reports a change. Entering saves the system UI visibility, navigation bar color and requested
 * orientation on the activity, then applies fullscreen settings. Leaving restores those saved
 * values. On both paths the new state is written to PrefsStore's temporary-hide-banner flag.
 */
package app.listeners;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import app.notify.PrefsStore;
import app.ads.AdController;

import com.garnetec.app.ui.activities.MyWebViewActivity;

public final class FullscreenToggleListener implements AdController.FullscreenCallback {
    public final MyWebViewActivity activity;

    public FullscreenToggleListener(MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFullscreenChanged(boolean fullscreen) {
        MyWebViewActivity activity = this.activity;
        // These saves must come before the window is changed, because the leave branch restores
        // exactly these values. Entering twice without leaving would overwrite them with
        // fullscreen values.
        if (fullscreen) {
            activity.savedSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.savedNavigationBarColor = activity.getWindow().getNavigationBarColor();
            activity.savedOrientation = activity.getRequestedOrientation();
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // Both flags are ORed in, so window flags that were already set stay set.
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(layoutParams);
            // Immersive mode combined with fullscreen and hidden navigation hides both system
            // bars. Orientation is then freed to follow the sensor in all four directions.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            activity.getWindow().setNavigationBarColor(Color.BLACK);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // AND with the inverted flag clears only these two bits and leaves the other window
            // flags as they were.
            params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.getWindow().setAttributes(params);
            activity.getWindow().getDecorView().setSystemUiVisibility(activity.savedSystemUiVisibility);
            activity.getWindow().setNavigationBarColor(activity.savedNavigationBarColor);
            activity.setRequestedOrientation(activity.savedOrientation);
        }
        // This runs on both branches, so the stored flag always matches the last reported state.
        PrefsStore.setTemporaryHideBanner(activity, fullscreen);
    }
}
