/*
 * Dialog button listener for LegalDocsDialog. It dismisses the fragment's dialog whatever button
 * index is passed, and does nothing if there is no dialog.
 */
package app.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;

public final class CloseDialogCancelListener implements DialogInterface.OnClickListener {
    public final LegalDocsDialog fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public CloseDialogCancelListener(LegalDocsDialog fragment) {
        this.fragment = fragment;
    }
}
