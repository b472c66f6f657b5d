package app.ui.ads;

import android.view.View;
import android.widget.Toast;

import com.garnetec.app.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Load callback for the rewarded ad, as RewardedAdLoadCallback is for the rewarded interstitial.
 * Both handlers return early once the fragment is detached or being removed.
 */
public class RewardedLoadCallback extends com.google.android.gms.ads.rewarded.RewardedAdLoadCallback {
    public final PremiumDialog fragment;

    public RewardedLoadCallback(final PremiumDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError adError) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        fragment.rewardedAd = null;
        fragment.adLoading = false;
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.updateRewardButton();
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLoaded(final RewardedAd rewardedAd) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        fragment.rewardedAd = rewardedAd;
        fragment.adLoading = false;
        fragment.loadingBar.setVisibility(View.GONE);
        if (fragment.showWhenLoaded) {
            fragment.rewardedAd.setFullScreenContentCallback(new AdShowCallback(fragment));
            fragment.rewardedAd.show(fragment.requireActivity(), new AdRewardListener(fragment));
        }
        fragment.updateRewardButton();
    }
}
