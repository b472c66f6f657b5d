/*
 * Responds to the consent dialog finishing its load by showing it through the host activity's
 * PersonalInfoManager. It then records on the host that the dialog is showing. Load failures are
 * ignored.
 */
package app.listeners;

import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

public class ConsentDialogLoadListener implements ConsentDialogListener {
    public final BaseAdActivity consentHost;

    public ConsentDialogLoadListener(BaseAdActivity consentHost) {
        this.consentHost = consentHost;
    }

    @Override
    public void onConsentDialogLoaded() {
        final PersonalInfoManager manager = consentHost.personalInfoManager;
        // When the host has no manager, nothing is shown and showingConsentDialog keeps its
        // current value.
        if (manager != null) {
            manager.showConsentDialog();
            consentHost.showingConsentDialog = true;
        }
    }

    @Override
    public void onConsentDialogLoadFailed(MoPubErrorCode errorCode) {
    }
}
