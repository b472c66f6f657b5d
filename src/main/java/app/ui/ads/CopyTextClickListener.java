/*
 * On click, takes the fragment's play URL, formats it with AppUtils.formatCopyText, and copies the
 * resulting text to the clipboard through the fragment's activity.
 */
package app.ui.ads;

import android.view.View;

import app.notify.AppUtils;

public final class CopyTextClickListener implements View.OnClickListener {
    public final VideoContextFragment fragment;

    public CopyTextClickListener(final VideoContextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String playUrl = fragment.getPlayUrl();
        String text = AppUtils.formatCopyText(playUrl);
        AppUtils.copyToClipboard(fragment.requireActivity(), text, 0);
    }
}
