// Stand-in for the Appodeal SDK 2.x (an ad service): the ad types given to initialize() load on the
// main looper; showing a full-screen ad reports it shown and then closed, with nothing drawn, and
// uses it up until the next initialize(). A video grants no reward (it closes unfinished), unless a
// test has set testGrantsReward. Banners are the plain "Ad" placeholders of getBannerView and
// getMrecView.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;
    public static final int NON_SKIPPABLE_VIDEO = 128;
    public static final int MREC = 256;

    /** Set only by tests: a shown video then finishes with its reward. */
    public static boolean testGrantsReward;

    private static int loadedAdTypes;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static NonSkippableVideoCallbacks nonSkippableVideoCallbacks;

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean hasConsent) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loadedAdTypes |= adTypes;
            if ((adTypes & INTERSTITIAL) == INTERSTITIAL && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialLoaded(false);
            }
            if ((adTypes & REWARDED_VIDEO) != 0 && rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoLoaded(false);
            }
            if ((adTypes & NON_SKIPPABLE_VIDEO) != 0 && nonSkippableVideoCallbacks != null) {
                nonSkippableVideoCallbacks.onNonSkippableVideoLoaded(false);
            }
        });
    }

    public static boolean isLoaded(int adTypes) {
        return (loadedAdTypes & adTypes) == adTypes;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setNonSkippableVideoCallbacks(NonSkippableVideoCallbacks callbacks) {
        nonSkippableVideoCallbacks = callbacks;
    }

    public static BannerView getBannerView(Context context) {
        return new BannerView(context);
    }

    public static MrecView getMrecView(Context context) {
        return new MrecView(context);
    }

    /** A loaded banner type shows in the view of getBannerView or getMrecView. */
    public static boolean show(Activity activity, int adType) {
        if (!isLoaded(adType)) {
            return false;
        }
        if (adType == BANNER_VIEW || adType == MREC) {
            return true;
        }
        loadedAdTypes &= ~adType;
        Handler main = new Handler(Looper.getMainLooper());
        if (adType == INTERSTITIAL) {
            main.post(() -> {
                if (interstitialCallbacks != null) {
                    interstitialCallbacks.onInterstitialShown();
                }
                main.post(() -> {
                    if (interstitialCallbacks != null) {
                        interstitialCallbacks.onInterstitialClosed();
                    }
                });
            });
            return true;
        }
        main.post(() -> {
            if (rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoShown();
            }
            if (nonSkippableVideoCallbacks != null) {
                nonSkippableVideoCallbacks.onNonSkippableVideoShown();
            }
            main.post(() -> {
                boolean finished = testGrantsReward;
                if (rewardedVideoCallbacks != null) {
                    if (finished) {
                        rewardedVideoCallbacks.onRewardedVideoFinished(1, "reward");
                    }
                    rewardedVideoCallbacks.onRewardedVideoClosed(finished);
                }
                if (nonSkippableVideoCallbacks != null) {
                    if (finished) {
                        nonSkippableVideoCallbacks.onNonSkippableVideoFinished();
                    }
                    nonSkippableVideoCallbacks.onNonSkippableVideoClosed(finished);
                }
            });
        });
        return true;
    }
}
