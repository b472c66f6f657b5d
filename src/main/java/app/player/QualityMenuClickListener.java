/*
 * Handles a pick in the stream quality popup. Choosing a quality other than the current one saves
 * its tag as the default_stream_quality preference and reloads the player with that single item.
 * Menu item ids double as keys into the activity's playlistItems.
 */
package app.player;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.exoplayer2.MediaItem;

import java.util.ArrayList;

public final class QualityMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final VideoPlayerActivity activity;
    public final int currentItemId;
    public final Context context;

    public QualityMenuClickListener(VideoPlayerActivity activity, int currentItemId, Context context) {
        this.activity = activity;
        this.currentItemId = currentItemId;
        this.context = context;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Picking the current quality returns false, which leaves the click unhandled and the
        // player untouched.
        if (currentItemId != itemId) {
            MediaItem quality = activity.playlistItems.get(itemId);
            if (quality != null && quality.playbackProperties != null) {
                if (quality.playbackProperties.tag instanceof String) {
                    String qualityValue = (String) quality.playbackProperties.tag;
                    if (!TextUtils.isEmpty(qualityValue)) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("default_stream_quality", qualityValue)
                            .apply();
                    }
                }
            }
            activity.mediaItems = new ArrayList<>();
            activity.mediaItems.add(quality);
            // The one-item list is replaced by the result of filterPlayableItems, so an empty or
            // null result leaves the player as it was.
            activity.mediaItems = activity.filterPlayableItems();
            if (activity.mediaItems != null && !activity.mediaItems.isEmpty()) {
                if (activity.player != null) {
                    // Passing false keeps the current window and position, so playback resumes at
                    // the same point in the new quality. The method returns true even when nothing
                    // reloads.
                    activity.player.setMediaItems(activity.mediaItems, false);
                    activity.player.prepare();
                    activity.updateOverlayViews();
                }
            }
            return true;
        }
        return false;
    }
}
