/*
 * When fetching pending dynamic link data fails, falls back to the activity's own handleDeepLink
 * path and discards the exception.
 */
package app.listeners;

import com.google.android.gms.tasks.OnFailureListener;
import com.garnetec.app.ui.activities.DeepLinkActivity;

public final class DeepLinkFailureListener implements OnFailureListener {
    public final DeepLinkActivity activity;

    public DeepLinkFailureListener(DeepLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception ex) {
        activity.handleDeepLink();
    }
}
