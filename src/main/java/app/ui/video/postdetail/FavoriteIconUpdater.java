/*
 * Sets the favorite icon on the UI thread. A found favorite row gives a filled heart and a null
 * lookup result gives an outlined one, both tinted white.
 */
package app.ui.video.postdetail;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.model.timing.bucket.TimingBucketD;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;
import androidx.appcompat.content.res.AppCompatResources;

public final class FavoriteIconUpdater implements Runnable {
    public final TimingBucketD post;
    public final VideoPostDetailExoActivity activity;

    public FavoriteIconUpdater(TimingBucketD post, VideoPostDetailExoActivity activity) {
        this.post = post;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TimingBucketD post = this.post;
        VideoPostDetailExoActivity activity = this.activity;
        String TAG = VideoPostDetailExoActivity.TAG;
        // Any exception while loading, tinting or setting the drawable is swallowed, and the icon
        // keeps its current image.
        try {
            Drawable favIcon = null;

            // post is the result of the favorite lookup; null means the post is not saved.
            if (post != null) {
                Drawable tmp = AppCompatResources.getDrawable(activity, R.drawable.ic_favorite_24dp);
                if (tmp != null) {
                    tmp.setTint(ContextCompat.getColor(activity, android.R.color.white));
                }
                favIcon = tmp;
            } else {
                Drawable outlined = AppCompatResources.getDrawable(activity, R.drawable.ic_favorite_outline_24dp);
                if (outlined != null) {
                    outlined.setTint(ContextCompat.getColor(activity, android.R.color.white));
                }
                favIcon = outlined;
            }
            // getDrawable can return null, and then the icon is left unchanged rather than
            // cleared.
            if (favIcon != null) {
                activity.favoriteIcon.setImageDrawable(favIcon);
            }
        } catch (Exception ignored) { }
    }
}
