/*
 * Positive-button handler for the update promotion dialog. When BaseAdActivity found the promoted
 * app installed, it launches that app by package name; if no launch intent is available at tap
 * time, it opens the dialog's URL instead. When the app was not found, it always opens the URL,
 * which defaults to this app's store page.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import app.notify.AppUtils;
import app.remote.dto.PromoDialog;

public final class OpenAppClickListener implements DialogInterface.OnClickListener {
    public final BaseAdActivity activity;
    public final boolean openApp;
    public final PromoDialog item;
    public final String url;

    public OpenAppClickListener(BaseAdActivity activity, boolean openApp, PromoDialog item, String url) {
        this.activity = activity;
        this.openApp = openApp;
        this.item = item;
        this.url = url;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        if (openApp) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(item.packageName);
            if (launchIntent != null) {
                activity.startActivity(launchIntent);
            } else {
                AppUtils.openUrl(activity, url);
            }
        } else {
            AppUtils.openUrl(activity, url);
        }
    }
}
