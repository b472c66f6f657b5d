/*
 * Receives the result of loading the premium dialog's rewarded interstitial ad. Both outcomes end
 * the loading state, hide the progress bar and refresh the reward button. A failure also clears
 * any stored ad and shows an error toast. On success the ad is stored on the fragment. If
 * showWhenLoaded is set, the ad gets an AdContentCallback for its full-screen events and is shown
 * with an ItemRewardListener to receive the reward.
 */
package app.ui.ads;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.garnetec.app.R;

public class RewardedAdLoadCallback extends RewardedInterstitialAdLoadCallback {
    public final PremiumDialog fragment;

    public RewardedAdLoadCallback(final PremiumDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError adError) {
        // A late load result for a fragment that is gone is dropped, so the progress bar and
        // context are never touched.
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        fragment.rewardedInterstitialAd = null;
        fragment.adLoading = false;
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.updateRewardButton();
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLoaded(final RewardedInterstitialAd rewardedInterstitialAd) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        fragment.rewardedInterstitialAd = rewardedInterstitialAd;
        fragment.adLoading = false;
        fragment.loadingBar.setVisibility(View.GONE);
        if (fragment.showWhenLoaded) {
            // The content callback is attached before show(), so that the show, failure and
            // dismiss events reach it.
            if (fragment.rewardedInterstitialAd != null)
                fragment.rewardedInterstitialAd.setFullScreenContentCallback(new AdContentCallback(fragment));
            if (fragment.rewardedInterstitialAd != null)
                fragment.rewardedInterstitialAd.show(fragment.requireActivity(), new ItemRewardListener(fragment));
        }
        fragment.updateRewardButton();
    }

}
