/*
 * Holds an activity and its alert dialog so click listeners can reach both.
 */
package app.core;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class DialogState {

    public AlertDialog dialog;
    public Activity activity;

    public DialogState(Activity activity) {
        this.activity = activity;
    }

}
