/*
 * Rate button handler that turns the rater off when online, opens the app's store page, and
 * dismisses the dialog held in DialogState.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

public final class RateClickListener implements DialogInterface.OnClickListener {
    public final DialogState state;

    public RateClickListener(DialogState state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The rater is turned off only when a network connection exists, so an offline tap leaves
        // it able to show again.
        if (app.notify.NetworkUtils.isConnected(state.activity)) {
            PreferenceManager.getDefaultSharedPreferences(state.activity)
                    .edit()
                    .putBoolean("is_disable_app_rater", true)
                    .apply();
        }
        // If no app can handle the market link, startActivity throws; the exception is swallowed
        // and the dialog is still dismissed below.
        try {
            String packageName = AppConfig.getAppPackageName();
            String scheme = String.format("market://details?id=%s", packageName);
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            state.activity.startActivity(goToMarket);
        } catch (Exception e1) {
        }
        if (null != state.dialog) {
            state.dialog.dismiss();
        }
    }
}
