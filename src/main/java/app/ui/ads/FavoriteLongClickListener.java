/*
 * Answers a long press with a short toast showing the "favorite" string. Returning true consumes
 * the long press, so no ordinary click follows it.
 */
package app.ui.ads;

import android.view.View;
import android.widget.Toast;

import com.garnetec.app.R;

public final class FavoriteLongClickListener implements View.OnLongClickListener {
    public final VideoContextFragment fragment;

    public FavoriteLongClickListener(final VideoContextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.favorite), Toast.LENGTH_SHORT).show();
        return true;
    }
}
