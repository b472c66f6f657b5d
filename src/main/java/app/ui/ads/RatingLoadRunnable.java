/*
 * Fetches rating metadata for the holder's IMDb id, then hands the result to BadgeRatingUpdater on
 * the UI thread. This happens only while the fragment is added and its activity is not finishing.
 */
package app.ui.ads;

import app.remote.video.VideoMetadata;

public final class RatingLoadRunnable implements Runnable {
    public final VideoContextFragment.RatingFetcher holder;
    public final VideoContextFragment fragment;

    public RatingLoadRunnable(final VideoContextFragment.RatingFetcher holder, final VideoContextFragment fragment) {
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            // Any exception, whether from the fetch or from requireActivity, ends the run
            // silently; a null result is passed on and skipped in BadgeRatingUpdater.
            VideoMetadata metadata = holder.fetchRating(holder.imdbId);
            if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(new BadgeRatingUpdater(holder, metadata));
            }
        } catch (Exception ignored) {
            // ignore
        }
    }
}
