/*
 * Menu click handler that opens one fixed link through AppUtils.openUrl for the web view activity.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.MenuItem;

import app.notify.AppUtils;

import com.garnetec.app.ui.activities.MyWebViewActivity;

import java.util.Objects;

public final class OpenLinkMenuListener implements MenuItem.OnMenuItemClickListener {
    public final MyWebViewActivity activity;
    public final String link;

    public OpenLinkMenuListener(MyWebViewActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MyWebViewActivity activity = this.activity;
        String link = this.link;
        Objects.requireNonNull(activity);
        // Null or empty links do nothing. Returning false leaves the click unconsumed, so the
        // menu's normal item handling can still run.
        if (!TextUtils.isEmpty(link)) {
            AppUtils.openUrl(activity, link);
        }
        return false;
    }
}
