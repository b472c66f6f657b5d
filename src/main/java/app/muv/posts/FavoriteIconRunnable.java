/*
 * Runs on the UI thread after PostLoadRunnable has looked up a saved post, and sets the fragment's
 * favorite button icon from that result. The icon is tinted white. Nothing changes if the fragment
 * reference is gone, detached or being removed, and any exception is swallowed.
 */
package app.muv.posts;

import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.garnetec.app.R;

import app.model.timing.window.TimingWindowD;

public final class FavoriteIconRunnable implements Runnable {
    public final RelatedPostsFragment.SearchTask task;
    public final TimingWindowD post;

    public FavoriteIconRunnable(RelatedPostsFragment.SearchTask task, TimingWindowD post) {
        this.task = task;
        this.post = post;
    }

    @Override
    public void run() {
        try {
            RelatedPostsFragment postFragment = task.postRef.get();
            if (postFragment != null && postFragment.isAdded() && !postFragment.isRemoving()) {
                // A saved post shows the filled heart, otherwise the outline
                Drawable drawable;
                // post is also null when PostLoadRunnable's lookup threw or its fragment was gone,
                // so those cases show the outline too.
                if (post != null) {
                    drawable = AppCompatResources.getDrawable(postFragment.requireContext(), R.drawable.ic_favorite_24dp);
                } else {
                    drawable = AppCompatResources.getDrawable(postFragment.requireContext(), R.drawable.ic_favorite_outline_24dp);
                }
                // getDrawable can return null, and in that case the button keeps its current icon.
                if (drawable != null) {
                    drawable.setTint(ContextCompat.getColor(postFragment.requireContext(), android.R.color.white));
                    postFragment.favoriteButton.setImageDrawable(drawable);
                }
            }
        } catch (Exception ignored) { }
    }
}
