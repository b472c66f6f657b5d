/*
 * Shared stateless button listener that dismisses whichever dialog was clicked and ignores a null
 * dialog.
 */
package app.core;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final static DismissClickListener instance = new DismissClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
