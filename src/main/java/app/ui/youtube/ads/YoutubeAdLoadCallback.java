/*
 * Receives the result of an interstitial ad load for the fullscreen YouTube screen. It stores the
 * loaded ad in the activity's admobInterstitial field, or clears it, and then notifies AdLoader of
 * success or failure.
 */
package app.ui.youtube.ads;

import androidx.annotation.NonNull;

import app.data.AdLoader;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garnetec.app.ui.activities.youtube.YoutubeFullscreenActivity;

public class YoutubeAdLoadCallback extends InterstitialAdLoadCallback {
    public final YoutubeFullscreenActivity activity;

    public YoutubeAdLoadCallback(YoutubeFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        YoutubeFullscreenActivity activity = this.activity;
        activity.admobInterstitial = interstitialAd;
        AdLoader.onInterstitialLoaded(activity);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        YoutubeFullscreenActivity activity = this.activity;
        // Clearing the field means the activity holds no ad after a failed load, even if one was
        // stored before.
        activity.admobInterstitial = null;
        AdLoader.onInterstitialFailed(activity);
    }
}
