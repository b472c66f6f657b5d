/*
 * Runs on the UI thread after RatingLoadRunnable posts it. It takes the fragment from the holder's
 * reference and, while the fragment is added and not removing, shows the metadata's aggregate
 * rating on the rating view.
 */
package app.ui.ads;

import android.view.View;

import com.garnetec.app.R;

import app.remote.video.RatingInfo;
import app.remote.video.VideoMetadata;

public final class BadgeRatingUpdater implements Runnable {
    public final VideoMetadata bean;
    public final VideoContextFragment.RatingFetcher holder;

    public BadgeRatingUpdater(final VideoContextFragment.RatingFetcher holder, final VideoMetadata bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public final void run() {
        try {
            VideoContextFragment fragment = holder.fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving() && bean != null) {
                RatingInfo rating = bean.aggregateRating;
                if (rating != null) {
                    float value = rating.ratingValue;
                    // Only a positive rating is shown. For example, 7.5 becomes "7.5" through
                    // String.valueOf and is passed into the badge_rating string; a zero or
                    // negative rating leaves the view unchanged.
                    if (value > 0.0F) {
                        String text = fragment.getString(R.string.badge_rating, String.valueOf(value));
                        fragment.ratingView.setVisibility(View.VISIBLE);
                        fragment.ratingView.setText(text);
                    }
                }
            }
        } catch (Exception ignored) {
            // ignore
        }
    }
}
