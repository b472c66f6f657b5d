/*
 * Click handler for the arrow button that passes each click to toggleDescription on its
 * BaseVideoPostFragment.
 */
package app.ui.ads;

import android.view.View;

public final class DescriptionToggleListener implements View.OnClickListener {
    public final BaseVideoPostFragment fragment;

    public DescriptionToggleListener(BaseVideoPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.toggleDescription();
    }
}
