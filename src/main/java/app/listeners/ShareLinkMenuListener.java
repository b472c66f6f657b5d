package app.listeners;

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
     * Passes the link to AppUtils.openUrl. Null or empty links are ignored, and returning false
     * leaves the click unconsumed.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MyWebViewActivity activity = this.activity;
        String link = this.link;
        Objects.requireNonNull(activity);
        if (!TextUtils.isEmpty(link)) {
            AppUtils.openUrl(activity, link);
        }
        return false;
    }
}
