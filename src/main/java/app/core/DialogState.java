package app.core;

import android.app.Activity;

import b.b.b.k;

/**
 * Shared by dialog listeners. The dialog is null until assigned, so users check for null before
 * dismissing.
 */
public class DialogState {

    public k dialog;
    public Activity activity;

    public DialogState(Activity activity) {
        this.activity = activity;
    }

}
