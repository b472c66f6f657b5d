/*
 * Receives the outcome of an interstitial load for the entry details screen. It writes the loaded
 * ad to admobInterstitial, or null on failure, and only then calls the matching AdLoader handler.
 */
package app.ui.feed.entrydetail;

import app.data.AdLoader;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;

public class EntryDetailsInterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final EntryDetailsActivity activity;

    public EntryDetailsInterstitialLoadCallback(EntryDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.admobInterstitial = null;
        AdLoader.onInterstitialFailed(activity);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Because the ad is stored before onInterstitialLoaded is called, that handler already
        // sees it on the activity.
        activity.admobInterstitial = interstitialAd;
        AdLoader.onInterstitialLoaded(activity);
    }
}
