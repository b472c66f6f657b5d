/*
 * Responds to MoPub consent status changes for a BaseAdActivity by loading the consent dialog
 * through ConsentDialogLoadListener whenever the SDK says one should be shown.
 */
package app.listeners;

import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;

public final class ConsentChangeListener implements ConsentStatusChangeListener {
    public final BaseAdActivity activity;

    public ConsentChangeListener(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override public final void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus, boolean canCollectPersonalInformation) {
        PersonalInfoManager manager = activity.personalInfoManager;
        // The manager is read from the activity, so nothing happens while that field is null.
        if (manager != null && manager.shouldShowConsentDialog()) {
            activity.personalInfoManager.loadConsentDialog(new ConsentDialogLoadListener(activity));
        }
    }
}
