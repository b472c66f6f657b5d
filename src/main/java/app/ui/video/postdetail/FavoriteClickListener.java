/*
 * Handles a tap on the favorite control by giving the activity's media bundle to a
 * FavoriteToggleTask on the disk I/O executor, so the database work stays off the UI thread.
 */
package app.ui.video.postdetail;

import android.os.Bundle;
import android.view.View;

import app.notify.AppExecutors;

import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;

public final class FavoriteClickListener implements View.OnClickListener {
    public final VideoPostDetailExoActivity activity;

    public FavoriteClickListener(VideoPostDetailExoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        VideoPostDetailExoActivity activity = this.activity;
        Bundle bundle = activity.mediaBundle;
        AppExecutors executors = activity.appExecutors;
        // If no executor is set, the tap is dropped and nothing changes.
        if (executors != null) {
            executors.diskIO.execute(new FavoriteToggleTask(activity, bundle));
        }
    }
}
