/*
 * Google Mobile Ads reward callback bound to a PremiumDialog: when the user earns a reward, it
 * marks premium in PrefsStore and toasts the dialog's unlocked message.
 */
package app.ui.ads;

import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.notify.PrefsStore;

public final class AdRewardListener implements OnUserEarnedRewardListener {

    public final PremiumDialog fragment;

    public AdRewardListener(PremiumDialog f) {
        this.fragment = f;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // The RewardItem is never read, and the guard keeps requireContext from throwing on a
        // detached dialog.
        if (fragment.isAdded() && !fragment.isRemoving()) {
            PrefsStore.setHasPremium(fragment.requireContext(), true);
            Toast.makeText(fragment.requireContext(), fragment.getPremiumMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
