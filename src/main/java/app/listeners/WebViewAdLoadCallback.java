/*
 * AdMob interstitial load callback for MyWebViewActivity. It sets the activity's interstitialAd
 * field to the loaded ad, or to null on failure, before reporting the outcome to AdLoader.
 */
package app.listeners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garnetec.app.ui.activities.MyWebViewActivity;

import app.data.AdLoader;

public class WebViewAdLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {
    public final MyWebViewActivity activity;

    public WebViewAdLoadCallback(MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override public void onAdFailedToLoad(LoadAdError adError) {
        activity.interstitialAd = null;
        AdLoader.onInterstitialFailed(activity);
    }

    @Override public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        AdLoader.onInterstitialLoaded(activity);
    }
}
