/*
 * Dismisses the LegalDocsDialog's dialog on any button press. The DialogInterface argument and the
 * button index are ignored, and a missing dialog is skipped.
 */
package app.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;

public final class CloseDialogClickListener implements DialogInterface.OnClickListener {
    public final LegalDocsDialog fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public CloseDialogClickListener(LegalDocsDialog fragment) {
        this.fragment = fragment;
    }
}
