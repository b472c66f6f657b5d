// Stand-in for the MoPub SDK (an ad service, retired): the stand-in has no consent form, so no
// consent is ever given: the consent dialog stays due, it loads on the main looper and showing it
// draws nothing, and the consent status never changes.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

public class PersonalInfoManager {
    private boolean consentDialogLoaded;

    /** The status never changes, so no listener is ever called. */
    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener consentStatusChangeListener) {
    }

    public void unsubscribeConsentStatusChangeListener(ConsentStatusChangeListener consentStatusChangeListener) {
    }

    public boolean shouldShowConsentDialog() {
        return true;
    }

    public void loadConsentDialog(ConsentDialogListener consentDialogListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentDialogLoaded = true;
            consentDialogListener.onConsentDialogLoaded();
        });
    }

    public boolean showConsentDialog() {
        boolean shown = consentDialogLoaded;
        consentDialogLoaded = false;
        return shown;
    }
}
