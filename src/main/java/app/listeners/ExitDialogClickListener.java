/*
 * Negative-button handler for the update promotion dialog. For a non-cancelable promotion it
 * closes every activity in the task, falling back to finishing only this one if finishAffinity
 * throws; otherwise it just dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import app.remote.dto.PromoDialog;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final BaseAdActivity activity;
    public final PromoDialog consentItem;

    public ExitDialogClickListener(BaseAdActivity activity, PromoDialog consentItem) {
        this.activity = activity;
        this.consentItem = consentItem;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        if (!consentItem.cancelable) {
            try {
                activity.finishAffinity();
            } catch (Exception e) {
                activity.finish();
            }
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }
}
