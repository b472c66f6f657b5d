package com.garnetec.app.ui.activities.feed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppConfig;
import app.data.AdLoader;
import app.listeners.BannerAdActivity;
import app.ui.feed.entrydetail.EntryDetailInterstitialLoadCallback;
import app.ui.feed.entrydetail.EntryDetailPrefsListener;
import app.share.ui.ShareSheetFragment;
import app.feed.detail.EntryDetailFragment;
import app.ads.AdController;
import app.share.target.ShareTarget;
import app.notify.AppUtils;
import app.notify.PrefsStore;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.garnetec.app.R;

import org.jetbrains.annotations.NotNull;

public class EntryDetailActivity extends BannerAdActivity {

    public Bundle detailBundle;
    public boolean goHome, interstitialLoaded;

    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new EntryDetailPrefsListener(this);
    public boolean interstitialShown = false;
    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public MoPubInterstitial mopubInterstitial;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Results for requests 1000, 1500 and 102 reload the entry, but only while the fragment is
        // attached.
        if (requestCode == 1000 || requestCode == 1500 || requestCode == 102) {

            EntryDetailFragment fragmentById = (EntryDetailFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
            if (fragmentById != null && fragmentById.isAdded()) {
                fragmentById.reloadEntry();
            }
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onBackPressed() {
        // The fragment's chromeClient gets the back press first. If it consumes the press, no ad
        // is shown and no navigation follows.
        EntryDetailFragment fragmentById = (EntryDetailFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
        boolean isHandled = false;

        if (fragmentById != null) {
            AdController client = fragmentById.chromeClient;
            isHandled = (client != null && client.handleBackPressed());
        }

        if (isHandled) return;


        // goHome skips both the interstitial and normal back.
        if (goHome) {
            goHome(this);
        } else {

            // Maps the configured network to 0–3. Any other name leaves -1, so no ad is shown and
            // back proceeds normally.
            String network = AppConfig.getInterstitialNetwork();
            int adType = -1;
            switch (network) {
                case "admob":
                    adType = 0;
                    break;
                case "mopub":
                    adType = 1;
                    break;
                case "facebook":
                    adType = 2;
                    break;
                case "appodeal":
                    adType = 3;
                    break;
            }


            boolean isShown = false;
            switch (adType) {
                case 0:
                    // AdMob only needs a loaded instance. Once any ad is shown, this method does
                    // not finish the activity; the next step comes from the ad callbacks.
                    if (admobInterstitial != null) {
                        isShown = true;
                        interstitialShown = true;

                        admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdLoader.onInterstitialDismissed(EntryDetailActivity.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                                AdLoader.onInterstitialFailedToShow(EntryDetailActivity.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared once shown so a later back press cannot show the same ad
                                // again.
                                admobInterstitial = null;
                                AdLoader.onInterstitialShown(EntryDetailActivity.this);
                            }
                        });

                        admobInterstitial.show(this);
                    }
                    break;

                case 1:
                    // MoPub and Facebook need a ready or loaded ad. A created instance alone falls
                    // through to normal back.
                    if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                        isShown = true;
                        interstitialShown = true;
                        mopubInterstitial.show();

                    }
                    break;
                case 2:
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        isShown = true;
                        interstitialShown = true;
                        facebookInterstitial.show();

                    }
                    break;
                case 3:
                    // 3 is the Appodeal interstitial ad type
                    if (Appodeal.isLoaded(3) && Appodeal.show(this, 3)) {
                        isShown = true;
                        interstitialShown = true;

                    }
                    break;
            }


            if (!isShown) {
                super.onBackPressed();
                AppUtils.clearBackState(this);
            }
        }
    }


    public void onClickButton(View view) {
        // detailBundle must be set here. post_id defaults to -1, and b_url is passed twice.
        Bundle bundle = AppUtils.buildShareBundle(detailBundle.getInt("post_id", -1), detailBundle.getString("title"), detailBundle.getString("b_url"), detailBundle.getString("thumb_url"), detailBundle.getString("b_url"), getString(R.string.scheme_my_app));
        if (view.getId() == R.id.share_whatsapp) {
            ShareTarget target = ShareTarget.valueOf(ShareTarget.WHATSAPP.name());
            new ShareSheetFragment().startShare(this, bundle, target);
        } else if (view.getId() == R.id.share_facebook) {
            ShareTarget target = ShareTarget.valueOf(ShareTarget.FACEBOOK.name());
            new ShareSheetFragment().startShare(this, bundle, target);
        } else if (view.getId() == R.id.share_twitter) {
            ShareTarget target = ShareTarget.valueOf(ShareTarget.TWITTER.name());
            new ShareSheetFragment().startShare(this, bundle, target);
        } else if (view.getId() == R.id.social_more) {
            ShareSheetFragment fragment = ShareSheetFragment.newInstance(bundle);

            // A new fragment's getTag() is null, so the sheet is added without a tag.
            fragment.show(getSupportFragmentManager(), fragment.getTag());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this, true);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; keep the two paired.
        PrefsStore.registerPreferenceListener(this, prefListener);

        // Tablets rotate with the full sensor; other devices keep the declared orientation.
        if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // On first launch the intent extras are read and the fragment is added. On recreation the
        // FragmentManager restores the fragment, so only the fields are read back.
        // interstitialLoaded is not saved, so after recreation it is false.
        if (savedInstanceState == null) {

            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                detailBundle = intent.getBundleExtra("i_bundle");
                goHome = intent.getBooleanExtra("is_go_home", false);
                interstitialLoaded = intent.getBooleanExtra("is_interstitial_loaded", false);
            }

            if (detailBundle != null) {

                // A missing entry_id yields 0.
                int entryId = detailBundle.getInt("entry_id");


                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                Fragment fragment = new EntryDetailFragment();
                Bundle args = new Bundle();

                args.putInt("entry_id", entryId);
                fragment.setArguments(args);

                transaction.replace(R.id.detail_fragment, fragment, "frag_entry_detail");
                transaction.commit();
            }
        } else {
            detailBundle = savedInstanceState.getBundle("key_bundle");
            goHome = savedInstanceState.getBoolean("is_go_home", false);
        }


        ImageView backdrop = (ImageView) findViewById(R.id.backdrop);
        if (backdrop != null && detailBundle != null) {
            try {
                String thumb = null;
                thumb = detailBundle.getString("thumb_url");

                // A null or empty thumb_url falls back to a fixed URL. Any exception while loading
                // hides the backdrop instead.
                final String imgUrl = TextUtils.isEmpty(thumb) ? "https://dummy.website/dfake.jpg" : thumb;
                c.d.a.b_2.e(this).i(imgUrl).A(backdrop);
            } catch (Exception e) {
                if (backdrop != null) {
                    backdrop.setVisibility(View.GONE);
                }
            }
        }


        // An interstitial is preloaded only for non-subscribers, only when the caller did not
        // report one already loaded, and never in goHome mode, where back goes home without an ad.
        if (!PrefsStore.hasSubscription(this) && !interstitialLoaded && !goHome) {
            String network = AppConfig.getInterstitialNetwork();
            int adType = -1;
            switch (network) {
                case "admob":
                    adType = 0;
                    break;
                case "mopub":
                    adType = 1;
                    break;
                case "facebook":
                    adType = 2;
                    break;
                case "appodeal":
                    adType = 3;
                    break;
            }

            switch (adType) {
                case 0:
                    InterstitialAd.load(this, AppConfig.getAdmobInterstitialEntryDetailId(), new AdRequest.Builder().build(), new EntryDetailInterstitialLoadCallback(this));
                    break;
                case 1:
                    // An existing MoPub instance is reused rather than recreated.
                    if (mopubInterstitial == null) {
                        mopubInterstitial = new MoPubInterstitial(this, AppConfig.getMopubInterstitialEntryDetailId());
                    }

                    AdLoader.loadMopubInterstitial(this, mopubInterstitial);
                    break;
                case 2:

                    // Any previous Facebook instance is destroyed before a new one replaces it.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }

                    facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AppConfig.getFacebookInterstitialEntryDetailId());
                    AdLoader.loadFacebookInterstitial(this, facebookInterstitial);
                    break;
                case 3:
                    AdLoader.loadAppodealInterstitial(this);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }

        super.onDestroy();

        PrefsStore.unregisterPreferenceListener(this, prefListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only detailBundle and goHome survive recreation.
        outState.putBundle("key_bundle", detailBundle);

        outState.putBoolean("is_go_home", goHome);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_entry_detail;
    }
}
