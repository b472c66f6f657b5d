// Stand-in for the MoPub SDK (an ad service, retired): every load succeeds on the main looper;
// showing an ad reports it started and then closed. It grants no reward, unless a test has set
// testGrantsReward.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedAds {
    /** Set only by tests: a shown ad then completes with a reward before it closes. */
    public static boolean testGrantsReward;

    private static MoPubRewardedAdListener rewardedAdListener;
    private static final Set<String> loadedAdUnitIds = new HashSet<>();

    private MoPubRewardedAds() {
    }

    public static void setRewardedAdListener(MoPubRewardedAdListener listener) {
        rewardedAdListener = listener;
    }

    public static void loadRewardedAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loadedAdUnitIds.add(adUnitId);
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedAdLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return loadedAdUnitIds.contains(adUnitId);
    }

    public static void showRewardedAd(String adUnitId) {
        if (!loadedAdUnitIds.remove(adUnitId)) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedAdStarted(adUnitId);
            }
            main.post(() -> {
                if (rewardedAdListener != null && testGrantsReward) {
                    rewardedAdListener.onRewardedAdCompleted(Collections.singleton(adUnitId), MoPubReward.success("reward", 1));
                }
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewardedAdClosed(adUnitId);
                }
            });
        });
    }
}
