/*
 * AdMob interstitial load callback for MyMainActivity. It stores the loaded ad in the activity's
 * admobInterstitial field, or sets that field to null on failure, before reporting the outcome to
 * AdLoader.
 */
package app.listeners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garnetec.app.ui.activities.MyMainActivity;

import app.data.AdLoader;

public class MainAdLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {
    public final MyMainActivity activity;

    public MainAdLoadCallback(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override public void onAdFailedToLoad(LoadAdError adError) {
        activity.admobInterstitial = null;
        AdLoader.onInterstitialFailed(activity);
    }

    @Override public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.admobInterstitial = interstitialAd;
        AdLoader.onInterstitialLoaded(activity);
    }
}
