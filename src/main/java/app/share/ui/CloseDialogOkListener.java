/*
 * On a button press, closes the dialog held by the LegalDocsDialog fragment rather than the
 * interface passed in. It skips the call when getDialog returns null.
 */
package app.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;

public final class CloseDialogOkListener implements DialogInterface.OnClickListener {
    public final LegalDocsDialog fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public CloseDialogOkListener(LegalDocsDialog fragment) {
        this.fragment = fragment;
    }
}
