/*
 * Tracks one MoPub rewarded ad unit for the premium dialog. Events arrive tagged with an ad unit
 * id, so each handler ignores ids other than the one given at construction. Each handler also
 * returns while the fragment is detached or being removed. Load success and load or show failure
 * all end the loading state, hide the progress bar and refresh the reward button. Start and close
 * record opened and closed events, and closing also dismisses the dialog. Completion grants
 * premium.
 */
package app.ui.ads;

import android.view.View;
import android.widget.Toast;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.garnetec.app.R;

import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import app.notify.PrefsStore;

public class MoPubRewardListener implements MoPubRewardedAdListener {
    public final PremiumDialog fragment;
    public final String adUnitId;

    public MoPubRewardListener(final PremiumDialog fragment, final String adUnitId) {
        this.fragment = fragment;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onRewardedAdLoadSuccess(@NotNull String adUnitId) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        if (adUnitId.equals(this.adUnitId)) {
            fragment.adLoading = false;
            fragment.loadingBar.setVisibility(View.GONE);
            // When showWhenLoaded is set, the ad is shown directly from this callback, but only if
            // MoPub reports an ad ready for this unit. Otherwise only the button is refreshed.
            if (fragment.showWhenLoaded
                    && MoPubRewardedAds.hasRewardedAd(adUnitId))
                MoPubRewardedAds.showRewardedAd(adUnitId);
            fragment.updateRewardButton();
        }
    }

    @Override
    public void onRewardedAdLoadFailure(@NotNull String adUnitId, @NotNull MoPubErrorCode errorCode) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        if (adUnitId.equals(this.adUnitId)) {
            fragment.adLoading = false;
            fragment.loadingBar.setVisibility(View.GONE);
            fragment.updateRewardButton();
            // A load failure is handled like a show failure: the loading state is reset, and a
            // short error toast follows.
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedAdStarted(@NotNull String adUnitId) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        if (adUnitId.equals(this.adUnitId)) {
            final String id = UUID.randomUUID().toString();
            PrefsStore.setOnRewardedAdOpened(fragment.requireContext(), id);
        }
    }

    @Override
    public void onRewardedAdShowError(@NotNull String adUnitId, @NotNull MoPubErrorCode errorCode) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        if (adUnitId.equals(this.adUnitId)) {
            fragment.adLoading = false;
            fragment.loadingBar.setVisibility(View.GONE);
            fragment.updateRewardButton();
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedAdClicked(@NotNull String adUnitId) {

    }

    @Override
    public void onRewardedAdClosed(@NotNull String adUnitId) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        if (adUnitId.equals(this.adUnitId)) {
            final String id = UUID.randomUUID().toString();
            PrefsStore.setOnRewardedAdClosed(fragment.requireContext(), id);
            // The dialog is dismissed after the closed event is stored, so requireContext still
            // has an attached fragment to work with.
            fragment.requireDialog().dismiss();
        }
    }

    @Override
    public void onRewardedAdCompleted(@NotNull Set<String> adUnitIds, @NotNull MoPubReward reward) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        if (adUnitIds.contains(adUnitId)) {
            PrefsStore.setHasPremium(fragment.requireContext(), true);
            Toast.makeText(fragment.requireContext(), fragment.getPremiumMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
