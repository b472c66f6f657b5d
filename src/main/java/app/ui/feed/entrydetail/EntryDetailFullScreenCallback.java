/*
 * Forwards the interstitial's full-screen events for the entry detail screen to AdLoader's static
 * handlers, passing the activity along with each event.
 */
package app.ui.feed.entrydetail;

import app.data.AdLoader;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.garnetec.app.ui.activities.feed.EntryDetailActivity;

import org.jetbrains.annotations.NotNull;

public class EntryDetailFullScreenCallback extends FullScreenContentCallback {

    public final EntryDetailActivity activity;

    public EntryDetailFullScreenCallback(EntryDetailActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        AdLoader.onInterstitialDismissed(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
        AdLoader.onInterstitialFailedToShow(activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The activity's interstitial reference is cleared as soon as the ad appears, before
        // AdLoader is told, so the shown ad object is no longer held for another show.
        activity.admobInterstitial = null;
        AdLoader.onInterstitialShown(activity);
    }
}
