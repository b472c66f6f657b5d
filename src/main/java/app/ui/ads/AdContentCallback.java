/*
 * Reacts to the full-screen events of the premium dialog's rewarded interstitial ad. When the ad
 * shows, it clears the stored ad and records an opened event. A failure only clears the stored ad.
 * Dismissal records a closed event and closes the dialog. Each handler first returns if the
 * fragment is detached or being removed, because requireContext and requireDialog throw in that
 * state.
 */
package app.ui.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import app.notify.PrefsStore;

public class AdContentCallback extends FullScreenContentCallback {
    public final PremiumDialog fragment;

    public AdContentCallback(final PremiumDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        final String id = UUID.randomUUID().toString();
        PrefsStore.setOnRewardedAdClosed(fragment.requireContext(), id);
        fragment.requireDialog().dismiss();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        fragment.rewardedInterstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        // The stored ad is cleared as soon as it is on screen, because a full-screen ad that has
        // been shown cannot be shown again.
        fragment.rewardedInterstitialAd = null;
        final String id = UUID.randomUUID().toString();
        PrefsStore.setOnRewardedAdOpened(fragment.requireContext(), id);
    }

}
