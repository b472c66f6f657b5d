// Stand-in for the MoPub SDK (an ad service, retired): every load succeeds on the main looper;
// show() reports the ad shown and then dismissed, with nothing drawn.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    private InterstitialAdListener interstitialAdListener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (interstitialAdListener != null) {
                interstitialAdListener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (interstitialAdListener != null) {
                interstitialAdListener.onInterstitialShown(this);
            }
            main.post(() -> {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialDismissed(this);
                }
            });
        });
        return true;
    }

    public void destroy() {
        ready = false;
        interstitialAdListener = null;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
