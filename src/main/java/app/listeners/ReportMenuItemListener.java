/*
 * Menu click handler that opens a share sheet for one URL from the web view activity, with the
 * sheet's report button turned off.
 */
package app.listeners;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import app.share.ui.ShareSheetFragment;
import app.notify.AppUtils;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyWebViewActivity;

import java.util.Objects;

public final class ReportMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MyWebViewActivity activity;
    public final String url;

    public ReportMenuItemListener(MyWebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MyWebViewActivity activity = this.activity;
        String url = this.url;
        Objects.requireNonNull(activity);
        String title = "";
        if (!TextUtils.isEmpty(url)) {
            String thumb;
            try {
                // Title and thumbnail come from stored preferences only when the URL equals the
                // stored b_url. Example: a url equal to b_url takes the stored title and
                // thumb_url; any other url gets "" for both. A read that throws leaves thumb as
                // "".
                if (url.equals(activity.prefs.getString("b_url", ""))) {
                    title = activity.prefs.getString("title", "");
                    thumb = activity.prefs.getString("thumb_url", "");
                } else {
                    thumb = "";
                }
            } catch (Exception ex) {
                // fail without crash
                thumb = "";
            }
            //building share data
            Bundle data = AppUtils.buildShareBundle(-1, title, url, thumb, url, activity.getString(R.string.scheme_my_app));
            data.putBoolean("show_report_button", false);
            //displaying the sheet
            ShareSheetFragment sheet = ShareSheetFragment.newInstance(data);
            // The sheet's own tag is used as the transaction tag. An empty URL skips the whole
            // sheet, and the click is never consumed.
            sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
        }
        return false;
    }
}
