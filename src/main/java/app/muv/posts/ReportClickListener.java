/*
 * Opens an email to the app's contact address, with the current search query as its body.
 */
package app.muv.posts;

import android.text.TextUtils;
import android.view.View;

import com.garnetec.app.R;

import app.core.AppConfig;
import app.notify.AppUtils;

import java.util.Locale;

public final class ReportClickListener implements View.OnClickListener {
    public final MuvSearchFragment fragment;

    public ReportClickListener(MuvSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Builds the subject as "<request> — [<title>]", and an app name such as "MyApp" then adds
        // " [myapp]" to the end.
        String title = String.format("%s \u2014 [%s]", fragment.getString(R.string.request), fragment.getString(R.string.title_muv));
        String appName = AppUtils.getAppName(fragment.requireContext());
        if (!TextUtils.isEmpty(appName)) {
            // Locale.US keeps the lowercasing the same on every device, whatever its locale.
            title = String.format("%s [%s]", title, appName.toLowerCase(Locale.US));
        }
        String emailTo = AppConfig.getAppContactEmailMuv();
        AppUtils.sendEmail(fragment.requireActivity(), title, fragment.searchQuery, emailTo);
    }
}
