/*
 * Menu click handler that passes one fixed link to the system share chooser as plain text, started
 * from the web view activity.
 */
package app.listeners;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import app.notify.AppUtils;

import com.garnetec.app.ui.activities.MyWebViewActivity;

import java.util.Objects;

public final class ShareLinkMenuListener implements MenuItem.OnMenuItemClickListener {
    public final MyWebViewActivity activity;
    public final String link;

    public ShareLinkMenuListener(MyWebViewActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    /**
     * Shares the link through a send chooser. Null or empty links are ignored, and returning false
     * leaves the click unconsumed.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MyWebViewActivity activity = this.activity;
        String link = this.link;
        Objects.requireNonNull(activity);
        if (!TextUtils.isEmpty(link)) {
            // ACTION_SEND with type text/plain and the link in EXTRA_TEXT lets any app that
            // accepts shared text receive it. The null chooser title leaves the system default in
            // place.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            activity.startActivity(Intent.createChooser(intent, null));
        }
        return false;
    }
}
