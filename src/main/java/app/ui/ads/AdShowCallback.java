/*
 * Handles the same full-screen events as the interstitial callback, but for the dialog's plain
 * rewarded ad. On show or failure it clears rewardedAd, records opened and closed events with a
 * new random UUID each time, and dismisses the dialog when the ad closes. The handlers do nothing
 * while the fragment is detached or being removed.
 */
package app.ui.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import app.notify.PrefsStore;

public class AdShowCallback extends FullScreenContentCallback {
    public final PremiumDialog fragment;

    public AdShowCallback(final PremiumDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        final String id = UUID.randomUUID().toString();
        PrefsStore.setOnRewardedAdClosed(fragment.requireContext(), id);
        // Closing the ad also closes the premium dialog, so the user returns to the screen
        // underneath it.
        fragment.requireDialog().dismiss();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        fragment.rewardedAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        fragment.rewardedAd = null;
        final String id = UUID.randomUUID().toString();
        PrefsStore.setOnRewardedAdOpened(fragment.requireContext(), id);
    }

}
