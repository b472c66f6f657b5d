/*
 * Click handler on the description text that passes each click to toggleDescription on its
 * BaseVideoPostFragment.
 */
package app.ui.ads;

import android.view.View;

public final class TitleToggleListener implements View.OnClickListener {
    public final BaseVideoPostFragment fragment;

    public TitleToggleListener(BaseVideoPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleDescription();
    }
}
