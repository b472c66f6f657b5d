/*
 * On click, opens WebViewDialogFragment as a child dialog with the fragment's arguments, from
 * which that sheet reads its "x_stream_data" stream entry.
 */
package app.ui.ads;

import android.view.View;

import app.share.ui.WebViewDialogFragment;

public final class OpenDialogClickListener implements View.OnClickListener {
    public final VideoContextFragment fragment;

    public OpenDialogClickListener(final VideoContextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(fragment.fragmentArgs);
        dialog.show(fragment.getChildFragmentManager(), dialog.getTag());
    }
}
