package app.core;

import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentForm;
import com.explorestack.consent.ConsentFormListener;
import com.explorestack.consent.ConsentInfoUpdateListener;
import com.explorestack.consent.ConsentManager;
import com.explorestack.consent.exception.ConsentManagerException;
import com.garnetec.app.StartActivity;

/**
 * Answer of the consent information update: shows the consent form when it is due, and goes on
 * with the start once the form is closed or nothing is to be asked.
 */
public final class ConsentInfoListener implements ConsentInfoUpdateListener, ConsentFormListener {
    public final StartActivity activity;
    public final ConsentManager consentManager;
    public final StartActivity startActivity;
    public ConsentForm consentForm;

    public ConsentInfoListener(StartActivity activity, ConsentManager consentManager, StartActivity startActivity) {
        this.activity = activity;
        this.consentManager = consentManager;
        this.startActivity = startActivity;
    }

    @Override
    public void onConsentInfoUpdated(Consent consent) {
        if (consentManager.shouldShowConsentDialog() == Consent.ShouldShow.TRUE) {
            consentForm = new ConsentForm.Builder(activity).withListener(this).build();
            consentForm.load();
        } else {
            StartActivity.continueStartup(activity, startActivity);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(ConsentManagerException exception) {
        StartActivity.continueStartup(activity, startActivity);
    }

    @Override
    public void onConsentFormLoaded() {
        consentForm.showAsActivity();
    }

    @Override
    public void onConsentFormError(ConsentManagerException exception) {
        StartActivity.continueStartup(activity, startActivity);
    }

    @Override
    public void onConsentFormOpened() {
    }

    @Override
    public void onConsentFormClosed(Consent consent) {
        StartActivity.continueStartup(activity, startActivity);
    }
}
