/*
 * Turns pending dynamic link data into a deep-link string and starts a DeepLinkResolver on it. The
 * string is stripped of a leading youtube-scheme prefix and then of the app's own scheme prefix,
 * both built from string resources plus "://". When there is no usable link, or any step throws,
 * control falls back to handleDeepLink.
 */
package app.listeners;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.DeepLinkActivity;

import java.util.Objects;

public final class DeepLinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {
    public final DeepLinkActivity activity;

    public DeepLinkSuccessListener(DeepLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(PendingDynamicLinkData data) {
        DeepLinkActivity activity = this.activity;
        Objects.requireNonNull(activity);
        try {
            // A null data object throws here and is caught, which also leads to handleDeepLink.
            Uri linkData = data.getLink();
            Uri dynLink = null;
            if (linkData != null) {
                String deepLink = linkData.toString();
                if (deepLink != null) {
                    dynLink = Uri.parse(deepLink);
                }
            }
            if (dynLink != null && !TextUtils.isEmpty(dynLink.toString())) {
                String url = dynLink.toString();
                String scheme = activity.getString(R.string.scheme_youtube) + "://";
                if (url.startsWith(scheme)) {
                    url = url.substring(scheme.length());
                }
                scheme = activity.getString(R.string.scheme_my_app) + "://";
                if (url.startsWith(scheme)) {
                    url = url.substring(scheme.length());
                }
                final DeepLinkActivity.DeepLinkResolver resolver = new DeepLinkActivity.DeepLinkResolver(activity, url);
                resolver.execute2();
            } else {
                activity.handleDeepLink();
            }
        } catch (Exception ex) {
            activity.handleDeepLink();
        }
    }
}
