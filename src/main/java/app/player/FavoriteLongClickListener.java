/*
 * Long-click handler that shows a short "favorite" toast over the given VideoPlayerActivity and
 * does nothing else.
 */
package app.player;

import android.view.View;
import android.widget.Toast;

import com.garnetec.app.R;

public final class FavoriteLongClickListener implements View.OnLongClickListener {
    public final VideoPlayerActivity activity;

    public FavoriteLongClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {

        Toast.makeText(activity, R.string.favorite, Toast.LENGTH_SHORT).show();
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
