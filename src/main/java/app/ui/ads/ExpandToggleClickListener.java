/*
 * Toggles the fragment's expandable description on click: it collapses when the view's expanded
 * flag is set and expands otherwise.
 */
package app.ui.ads;

import android.view.View;

import com.garnetec.app.ui.view.ExpandableTextView;

public final class ExpandToggleClickListener implements View.OnClickListener {
    public final VideoContextFragment fragment;

    public ExpandToggleClickListener(final VideoContextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ExpandableTextView descriptionView = fragment.descriptionView;
        if (descriptionView.expanded) {
            descriptionView.collapse();
        } else {
            descriptionView.expand();
        }
    }
}
