/*
 * Runnable that sets the favorite button icon of a PostDetailFragment. It shows a filled heart
 * when post is non-null and an outline when post is null, and both are tinted white. The fragment
 * is looked up through the holder when the task runs, and the task stops quietly if the fragment
 * is no longer usable.
 */
package app.feed.ui;

import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.garnetec.app.R;

import java.util.Objects;

import app.model.timing.sampling.TimingSampleD;

public final class FavoriteIconTask implements Runnable {
    /**
     * Holder whose fragmentRef yields the detail fragment at run time, not at construction.
     */
    public final PostDetailFragment.BackgroundLoader fragmentRef;

    /**
     * Lookup result: null selects the outline icon and anything else selects the filled icon.
     */
    public final TimingSampleD post;

    public FavoriteIconTask(PostDetailFragment.BackgroundLoader fragmentRef, TimingSampleD post) {
        this.fragmentRef = fragmentRef;
        this.post = post;
    }

    @Override
    public final void run() {
        PostDetailFragment.BackgroundLoader fragmentRef = this.fragmentRef;
        TimingSampleD post = this.post;
        Objects.requireNonNull(fragmentRef);

        try {
            PostDetailFragment fragment = fragmentRef.fragmentRef.get();

            // requireContext and the button would not be usable on a detached or removing
            // fragment, so the task returns early.
            if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                return;
            }

            Drawable icon;

            if (post != null) {
                icon = AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_favorite_24dp);
            } else {
                icon = AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_favorite_outline_24dp);
            }

            // getDrawable may return null, and the button then keeps its current icon. Any
            // exception here is ignored.
            if (icon != null) {
                icon.setTint(ContextCompat.getColor(fragment.requireContext(), android.R.color.white));
                fragment.favoriteButton.setImageDrawable(icon);
            }
        } catch (Exception ignored) {
        }
    }
}
