/*
 * On click, opens a ShareSheetFragment built from the stored arguments as a child dialog of the
 * video fragment, so the sheet belongs to that fragment's child fragment manager.
 */
package app.ui.ads;

import android.os.Bundle;
import android.view.View;

import app.share.ui.ShareSheetFragment;

public final class CommentsDialogClickListener implements View.OnClickListener {
    public final VideoContextFragment fragment;
    public final Bundle arguments;

    public CommentsDialogClickListener(final VideoContextFragment fragment, final Bundle arguments) {
        this.fragment = fragment;
        this.arguments = arguments;
    }

    @Override
    public final void onClick(View v) {
        ShareSheetFragment dialog = ShareSheetFragment.newInstance(arguments);
        dialog.show(fragment.getChildFragmentManager(), dialog.getTag());
    }
}
