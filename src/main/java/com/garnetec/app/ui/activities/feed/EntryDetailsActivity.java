package com.garnetec.app.ui.activities.feed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import c.i.d.z.j_2;

import app.core.AppConfig;
import app.data.AdLoader;
import app.listeners.BannerAdActivity;
import app.ui.feed.entrydetail.EntryDetailsInterstitialLoadCallback;
import app.ui.feed.entrydetail.EntryDetailsPrefsListener;
import app.share.ui.ShareSheetFragment;
import app.feed.detail.EntryDetailFragment;
import app.feed.detail.EntryPagerFragment;
import app.ads.AdController;
import app.share.target.ShareTarget;
import app.notify.AppExecutors;
import app.notify.AppUtils;
import app.notify.PrefsStore;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.garnetec.app.R;

import org.jetbrains.annotations.NotNull;

public class EntryDetailsActivity extends BannerAdActivity {

    public AppExecutors executors;
    public Bundle detailBundle;
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new EntryDetailsPrefsListener(this);
    public String title;
    public String subTitle;
    public boolean interstitialShown = false;
    public AdView admobBanner;
    public com.facebook.ads.AdView facebookBanner;
    public MoPubView mopubBanner;
    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public MoPubInterstitial mopubInterstitial;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // super runs first here. Requests 1000, 1500 and 102 then trigger a global refresh instead
        // of reloading a single entry.
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == 1000 || requestCode == 1500 || requestCode == 102) {

            PrefsStore.toggleGlobalRefresh(this);
        }
    }

    @Override
    public void onBackPressed() {


        EntryDetailFragment entryDetailFragment = null;

        // Any failure while locating the current page's fragment, such as an unexpected type,
        // counts as no fragment, so back still proceeds.
        try {
            ViewPager2 viewPager = findViewById(R.id.viewPager2);
            if (viewPager != null && viewPager.getAdapter() != null) {
                int pos = viewPager.getCurrentItem();
                // The tag uses the adapter's item id at the current position, not the position
                // itself.
                long postId = viewPager.getAdapter().getItemId(pos);
                // Pages of the pager are tagged "f" + item id
                String tag = "f" + postId;


                // Pages live in the pager fragment's child manager, not the activity's.
                EntryPagerFragment detailPagerFragment = (EntryPagerFragment) getSupportFragmentManager().findFragmentByTag("viewpager");
                if (detailPagerFragment != null) {
                    entryDetailFragment = (EntryDetailFragment) detailPagerFragment.getChildFragmentManager().findFragmentByTag(tag);
                }
            }
        } catch (Exception e) {
            entryDetailFragment = null;
        }


        boolean isHandled = false;

        if (entryDetailFragment != null) {
            AdController client = entryDetailFragment.chromeClient;
            isHandled = (client != null && client.handleBackPressed());
        }

        if (isHandled) return;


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
        // Unlike the single-entry screen, there is no goHome path: every unhandled back press
        // tries the interstitial first.
        switch (adType) {
            case 0:
                if (admobInterstitial != null) {
                    isShown = true;
                    interstitialShown = true;

                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdLoader.onInterstitialDismissed(EntryDetailsActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                            AdLoader.onInterstitialFailedToShow(EntryDetailsActivity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared once shown so the same ad cannot appear on a later back
                            // press.
                            admobInterstitial = null;
                            AdLoader.onInterstitialShown(EntryDetailsActivity.this);
                        }
                    });

                    admobInterstitial.show(this);
                }
                break;

            case 1:
                // MoPub and Facebook need a ready or loaded ad; otherwise back proceeds normally.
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


        // When no ad was shown, normal back runs and then clearBackState.
        if (!isShown) {
            super.onBackPressed();
            AppUtils.clearBackState(this);
        }
    }

    public void onClickButton(View view) {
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

            fragment.show(getSupportFragmentManager(), fragment.getTag());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        PrefsStore.registerPreferenceListener(this, prefListener);
        // A new AppExecutors is created on each creation, including recreation.
        executors = new AppExecutors();


        if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                detailBundle = intent.getBundleExtra("i_bundle");
                if (detailBundle != null) {
                    // The title defaults to the all-items string, and cat_title wins over
                    // feed_title. For example, both set gives cat_title; only feed_title set gives
                    // feed_title.
                    title = getString(R.string.title_all_items);

                    if (!TextUtils.isEmpty(detailBundle.getString("cat_title"))) {
                        title = detailBundle.getString("cat_title");
                    } else if (!TextUtils.isEmpty(detailBundle.getString("feed_title"))) {
                        title = detailBundle.getString("feed_title");
                    }
                }
            }


            // The pager fragment is added on first creation even without i_bundle. On recreation
            // the FragmentManager restores it.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            Fragment fragment = new EntryPagerFragment();
            transaction.replace(R.id.entry_detail_viewpager_fragment, fragment, "viewpager");
            transaction.commit();
        } else {
            // Title and subtitle come back from saved state because the intent is not read again.
            detailBundle = savedInstanceState.getBundle("key_bundle");
            title = savedInstanceState.getString("entry_detail_title");
            subTitle = savedInstanceState.getString("entry_detail_sub_title");
        }


        // An empty title or subtitle leaves the action bar text unchanged.
        if (actionBar != null) {
            if (!TextUtils.isEmpty(title)) {
                actionBar.w(title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                actionBar.u(subTitle);
            }
        }
        loadBanner2();


        // Unlike the single-entry screen, the interstitial is requested on every creation,
        // including recreation.
        if (!PrefsStore.hasSubscription(this)) {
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
                    InterstitialAd.load(this, AppConfig.getAdmobInterstitialEntryDetailId(), new AdRequest.Builder().build(), new EntryDetailsInterstitialLoadCallback(this));
                    break;
                case 1:
                    if (mopubInterstitial == null) {
                        mopubInterstitial = new MoPubInterstitial(this, AppConfig.getMopubInterstitialEntryDetailId());
                    }

                    AdLoader.loadMopubInterstitial(this, mopubInterstitial);
                    break;
                case 2:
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
        // Banners are destroyed first, then interstitials, then super.onDestroy; the listener is
        // unregistered last.
        destroyBanners();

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
    public void onPause() {
        // Paused before super.onPause and resumed after super.onResume, so the banner runs only
        // while the activity is resumed.
        if (admobBanner != null) {
            admobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobBanner != null) {
            admobBanner.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", detailBundle);
        outState.putString("entry_detail_title", title);
        outState.putString("entry_detail_sub_title", subTitle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_entry_details;
    }

    /**
     * Destroys the Facebook and MoPub banners and empties bannerLayoutTop.
     */
    public void destroyBanners() {
        if (admobBanner != null) {
            admobBanner.destroy();
        }

        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }

        if (mopubBanner != null) {
            mopubBanner.destroy();
            mopubBanner = null;
        }

        RelativeLayout layout = findViewById(R.id.bannerLayoutTop);
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    public final void loadBanner2() {
        if (!PrefsStore.hasSubscription(this)) {
            // The remote value picks the banner network. Any other value, or a subscriber, loads
            // no banner.
            switch (j_2.c().e("default_banner_ads_entry_detail_top")) {
                case "admob":
                    admobBanner = new AdView(this);
                    String admobBannerId = j_2.c().e("admob_banner_id_entry_detail_top");
                    // A blank or whitespace-only ID falls back to a fixed ID.
                    if (TextUtils.isEmpty(admobBannerId.trim())) {
                        admobBannerId = "ca-app-pub-0000000000000000/0000000000";
                    }
                    AdLoader.loadAdmobBanner(this, admobBanner, admobBannerId, true, false);
                    break;
                case "mopub":
                    mopubBanner = new MoPubView(this);
                    String mopubBannerId = j_2.c().e("mopub_banner_id_entry_detail_top");
                    if (TextUtils.isEmpty(mopubBannerId.trim())) {
                        mopubBannerId = "";
                    }
                    AdLoader.loadMopubBanner(this, mopubBanner, mopubBannerId, false);
                    break;
                case "facebook":
                    String facebookBannerId = j_2.c().e("facebook_banner_id_entry_detail_top");
                    if (TextUtils.isEmpty(facebookBannerId.trim())) {
                        facebookBannerId = "YOUR_FACEBOOK_PLACEMENT_ID";
                    }
                    // Tablets get the 90-height Facebook banner; other devices get the 50-height
                    // one.
                    com.facebook.ads.AdSize adSize = AppUtils.isTablet(this) ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50;
                    facebookBanner = new com.facebook.ads.AdView(this, facebookBannerId, adSize);
                    AdLoader.loadFacebookBanner(this, facebookBanner, false);
                    break;
                case "appodeal":
                    AdLoader.loadAppodealBanner(this, false);
                    break;
            }
        }
    }
}
