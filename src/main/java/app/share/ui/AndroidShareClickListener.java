/*
 * Click handler for the system share button. It asks ShareSheetFragment to build a short link for
 * the ANDROID target from the fragment's arguments, then dismisses the sheet's dialog if one is
 * showing.
 */
package app.share.ui;

import android.app.Dialog;
import android.view.View;

import app.share.target.ShareTarget;

import java.util.Objects;

public final class AndroidShareClickListener implements View.OnClickListener {
    public final ShareSheetFragment fragment;

    @Override
    public final void onClick(View view) {
        ShareSheetFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        // valueOf on a constant's own name returns that same constant.
        ShareTarget target = ShareTarget.valueOf(ShareTarget.ANDROID.name());
        fragment.buildShortLink(fragment.requireActivity(), fragment.getArguments(), target);
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public AndroidShareClickListener(ShareSheetFragment fragment) {
        this.fragment = fragment;
    }
}
