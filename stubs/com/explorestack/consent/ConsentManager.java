// Stand-in for the Stack consent manager (Appodeal's, a consent service): there is no consent
// server and the consent form asks nothing, so the consent stays UNKNOWN and the form stays due.
// Updates answer on the main looper.
package com.explorestack.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentManager {
    private static ConsentManager instance;

    private final Consent consent = new Consent(Consent.Status.UNKNOWN);

    private ConsentManager() {
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String appKey, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(consent));
    }

    public Consent getConsent() {
        return consent;
    }

    public Consent.ShouldShow shouldShowConsentDialog() {
        return consent.getStatus() == Consent.Status.UNKNOWN ? Consent.ShouldShow.TRUE : Consent.ShouldShow.FALSE;
    }
}
