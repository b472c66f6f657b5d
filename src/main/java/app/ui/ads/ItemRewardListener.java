/*
 * When the Google Mobile Ads SDK reports an earned reward, grants premium through PrefsStore and
 * toasts the PremiumDialog's unlocked message, acting the same way as AdRewardListener.
 */
package app.ui.ads;

import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.notify.PrefsStore;

public final class ItemRewardListener implements OnUserEarnedRewardListener {

    public final PremiumDialog fragment;

    public ItemRewardListener(PremiumDialog f) {
        this.fragment = f;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // Skipped when the dialog is detached or being removed, since requireContext would throw
        // then; the reward's type and amount are ignored.
        if (fragment.isAdded() && !fragment.isRemoving()) {
            PrefsStore.setHasPremium(fragment.requireContext(), true);
            Toast.makeText(fragment.requireContext(), fragment.getPremiumMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
