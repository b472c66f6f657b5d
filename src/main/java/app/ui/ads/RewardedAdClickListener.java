/*
 * Handles taps on PremiumDialog's reward button by loading or showing a rewarded ad from the
 * network named in Firebase Remote Config: MoPub, Appodeal, or AdMob for any other value. The
 * owner's adLoading flag blocks repeat taps while a load is pending. Branches that start a load
 * set that flag and show loadingBar, then hand off to the listener or callback they register.
 * updateRewardButton runs after every tap that passes the guard, whether or not a load began.
 */
package app.ui.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.mopub.mobileads.MoPubRewardedAds;
import com.garnetec.app.R;

import java.util.Objects;

import app.notify.PrefsStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RewardedAdClickListener implements View.OnClickListener {
    /**
     * The dialog whose loading flag, progress bar and cached ads this listener reads and changes.
     */
    public final PremiumDialog owner;

    public RewardedAdClickListener(final PremiumDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        final PremiumDialog owner = this.owner;
        // While a load is pending, the tap does nothing at all, not even a button update.
        if (!owner.adLoading) {
            //check the remote config for rewarded ads
            final String adNetwork = FirebaseRemoteConfig.getInstance().getString("default_rewarded_ads_premium");
            String adUnitId;
            switch (adNetwork) {
                case "mopub":
                    // Load ad from mopub
                    adUnitId = FirebaseRemoteConfig.getInstance().getString("mopub_rewarded_id_premium");
                    // An id that is blank after trimming counts as empty, so nothing loads and
                    // adLoading stays false.
                    if (TextUtils.isEmpty(adUnitId.trim())) adUnitId = "";
                    if (!TextUtils.isEmpty(adUnitId)) {
                        owner.adLoading = true;
                        owner.loadingBar.setVisibility(View.VISIBLE);
                        // The listener is set before the load so the load's callbacks reach this
                        // dialog.
                        MoPubRewardedAds.setRewardedAdListener(new MoPubRewardListener(owner, adUnitId));
                        MoPubRewardedAds.loadRewardedAd(adUnitId);
                    }
                    break;
                case "appodeal":
                    // Load ad from appodeal
                    final String rewardedType = FirebaseRemoteConfig.getInstance().getString("default_rewarded_ad_type_premium");
                    if (Objects.equals(rewardedType, "non_skippable_video")) {
                        // Show non-skippable video
                        final Activity activity = owner.requireActivity();
                        // If the ad is not ready, this tap only initializes Appodeal for type code
                        // 128 and registers callbacks; nothing is shown in the same tap.
                        if (!Appodeal.isLoaded(128)) {
                            owner.adLoading = true;
                            owner.loadingBar.setVisibility(View.VISIBLE);
                            // Initialize appodeal ad
                            Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), 128, PrefsStore.hasConsent(activity));
                            // Set Non-Skippable Video callbacks
                            Appodeal.setNonSkippableVideoCallbacks(new PremiumDialog.NonSkippableVideoListener(owner));
                        } else {
                            // Set Non-Skippable Video callbacks
                            Appodeal.setNonSkippableVideoCallbacks(new PremiumDialog.NonSkippableVideoListener(owner));
                            // Show loaded Non-Skippable Video
                            Appodeal.show(activity, 128);
                        }
                    } else {
                        // Show rewarded video
                        final Activity activity = owner.requireActivity();
                        // The same two-step flow as above, for the rewarded-video type: initialize
                        // on the first tap, show once loaded.
                        if (!Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                            owner.adLoading = true;
                            owner.loadingBar.setVisibility(View.VISIBLE);
                            // Initialize appodeal ad
                            Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), Appodeal.REWARDED_VIDEO, PrefsStore.hasConsent(activity));
                            // Set Rewarded Video callbacks
                            Appodeal.setRewardedVideoCallbacks(new PremiumDialog.RewardedVideoListener(owner));
                        } else {
                            // Set Rewarded Video callbacks
                            Appodeal.setRewardedVideoCallbacks(new PremiumDialog.RewardedVideoListener(owner));
                            // Show loaded Rewarded Video
                            Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
                        }
                    }
                    break;
                default:
                    // Load ad from admob
                    final String rewardedAdType = FirebaseRemoteConfig.getInstance().getString("default_rewarded_ad_type_premium");
                    if (Objects.equals(rewardedAdType, "rewarded_interstitial")) {
                        // A load starts only when no rewarded interstitial is cached on the
                        // dialog; if one is cached, this tap only updates the button.
                        if (owner.rewardedInterstitialAd == null) {
                            adUnitId = FirebaseRemoteConfig.getInstance().getString("admob_rewarded_interstitial_id_premium");
                            // A null or empty id becomes an empty string; unlike the MoPub branch,
                            // it is not trimmed and loading goes ahead anyway.
                            if (TextUtils.isEmpty(adUnitId)) adUnitId = "";
                            owner.adLoading = true;
                            owner.loadingBar.setVisibility(View.VISIBLE);
                            final AdRequest adRequest1 = new AdRequest.Builder().build();
                            RewardedInterstitialAd.load(owner.requireContext(),
                                    adUnitId,
                                    adRequest1,
                                    new RewardedAdLoadCallback(owner));
                        }
                    } else if (owner.rewardedAd == null) {
                        adUnitId = FirebaseRemoteConfig.getInstance().getString("admob_rewarded_id_premium");
                        if (TextUtils.isEmpty(adUnitId)) adUnitId = "";
                        owner.adLoading = true;
                        owner.loadingBar.setVisibility(View.VISIBLE);
                        final AdRequest adRequest = new AdRequest.Builder().build();
                        RewardedAd.load(owner.requireContext(),
                                adUnitId,
                                adRequest,
                                new RewardedLoadCallback(owner));
                    }
                    break;
            }
            //update button text before start loading
            owner.updateRewardButton();
        }
    }
}
