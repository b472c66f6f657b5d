/*
 * Runs when MoPub SDK initialisation ends for the BaseAdActivity that started it. It loads the
 * consent dialog when the SDK asks for one, reports an app open to MoPub conversion tracking, and
 * records completion by storing a random UUID under "mopub_sdk_initialized".
 */
package app.listeners;

import android.preference.PreferenceManager;

import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubConversionTracker;

import java.util.UUID;

public final class MopubInitListener implements SdkInitializationListener {
    public final BaseAdActivity activity;

    public MopubInitListener(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override public final void onInitializationFinished() {
        PersonalInfoManager manager = activity.personalInfoManager;
        if (manager != null && manager.shouldShowConsentDialog()) {
            activity.personalInfoManager.loadConsentDialog(new ConsentDialogLoadListener(activity));
        }
        new MoPubConversionTracker(activity).reportAppOpen();
        String initToken = UUID.randomUUID().toString();
        // A fresh UUID is generated each time, so the stored token changes on every completed
        // initialisation.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("mopub_sdk_initialized", initToken).apply();
    }
}
