package app.share.ui;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Holds no state, so one shared instance serves every caller.
 */
public final class ShareFailureIgnoreListener implements OnFailureListener {
    public static final ShareFailureIgnoreListener instance = new ShareFailureIgnoreListener();

    // The failure itself is not handled here
    @Override
    public final void onFailure(Exception exc) {
    }
}
