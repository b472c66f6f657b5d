/*
 * Hosts the app's main screen: a navigation drawer whose entries swap fragments into one content
 * frame, with top and bottom banner slots and one interstitial from whichever ad network remote
 * config names. onCreate builds the toolbar and drawer and restores the last saved drawer entry
 * through selectDrawerItem. Unless PrefsStore reports a subscription, it then starts banner and
 * interstitial loads. The lifecycle callbacks pause, resume and destroy the ad objects held in the
 * public fields, and onResume refreshes which module entries the drawer shows. Back presses close
 * the drawer, return to home, may offer a one-time rating dialog, and need a second press while
 * exitPending is set to leave.
 */
package com.garnetec.app.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppConfig;
import app.core.DialogState;
import app.core.DismissClickListener;
import app.core.RateClickListener;
import app.data.AdLoader;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.share.ui.ShareSheetFragment;
import app.share.ui.TabViewPagerFragment;
import app.share.ui.ThemePickerDialogFragment;
import app.feed.detail.FeedTabsFragment;
import app.feed.ui.MainTabsFragment;
import app.post.ui.VideoTabsFragment;
import app.listeners.BaseAdActivity;
import app.listeners.ClearFlagRunnable;
import app.listeners.MainAdLoadCallback;
import app.listeners.MainPrefsListener;
import app.listeners.ToolbarClickListener;
import app.share.target.ShareTarget;

import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.garnetec.app.R;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * The activity is its own drawer item listener, so drawer taps and programmatic selections both
 * end up in selectDrawerItem.
 */
public class MyMainActivity extends BaseAdActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Delay in milliseconds before ClearFlagRunnable is run after the first back press on the home
     * section; 3000 is three seconds.
     */
    private static final long EXIT_DELAY_MILLIS = 3000L;

    /**
     * Admob banners are created in onCreate only when remote config picks "admob" for that slot,
     * so either may stay null; every lifecycle use checks for null first.
     */
    public AdView topAdView;
    public AdView bottomAdView;

    /**
     * MoPub banners are created lazily by loadMoPubBanners and set back to null after being
     * destroyed in onDestroy.
     */
    public MoPubView topMoPubBanner;
    public MoPubView bottomMoPubBanner;

    /**
     * Facebook banners get the 90 size on tablets and the 50 size otherwise, as decided by
     * AppUtils.isTablet.
     */
    public com.facebook.ads.AdView topFacebookBanner;
    public com.facebook.ads.AdView bottomFacebookBanner;

    /**
     * Only the field matching AppConfig.getInterstitialNetwork is used. The admob one is cleared
     * once shown, so isInterstitialReady reports false and the next load asks for a fresh ad.
     * Appodeal keeps no field and is queried through its SDK.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public MoPubInterstitial mopubInterstitial;

    /**
     * Kept as one final instance because the same object must be passed to register in onCreate
     * and to unregister in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new MainPrefsListener(this);
    /**
     * True only after selectDrawerItem has shown the home section; onBackPressed reads it to
     * choose between going home and starting the exit sequence.
     */
    public boolean homeShown;
    /**
     * Set by the first back press on the home section; while it is true, the next back press runs
     * the default back handling.
     */
    public boolean exitPending = false;

    /**
     * Held so expandAppBar can reopen the app bar after each section change.
     */
    public AppBarLayout appBarLayout;
    /**
     * Stays null when the layout has no toolbar, so selectDrawerItem checks it before setting
     * titles.
     */
    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        AppUtils.applyTheme(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PrefsStore.registerPreferenceListener(this, preferenceListener);

        appBarLayout = findViewById(R.id.appbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            toolbar.setOnClickListener(new ToolbarClickListener(this));
        }

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Any exception while dressing the drawer header is ignored, so a missing header view or a
        // failed lookup never stops the activity from starting.
        try {
            View headerLayout = navigationView.getHeaderView(0);
            if (headerLayout != null) {
                ImageView bgImage = headerLayout.findViewById(R.id.headerBgImage);
                String imageUrl = FirebaseRemoteConfig.getInstance().getString("app_menu_header_image_url");

                RequestManager bm = Glide.with(this);
                // An empty remote URL falls back to the bundled header drawable. Glide accepts
                // either a resource id or a URL string here, and the error drawable covers URLs
                // that fail to load.
                Object displayImage = TextUtils.isEmpty(imageUrl) ? R.drawable.header : imageUrl;
                bm.load(displayImage)
                        .placeholder(R.color.drawer_header_image_placeholder)
                        .error(R.drawable.header)
                        .into(bgImage);
            }
        } catch (Exception ignored) {
        }

        // Defaults to home when nothing was stored; selecting it here puts the first fragment in
        // place before any ads load.
        int selected = PreferenceManager.getDefaultSharedPreferences(this).getInt("navigation_selected_item", R.id.nav_home);
        selectDrawerItem(selected);

        // Whatever entry was restored, home is recorded again as the selection through PrefsStore.
        PrefsStore.setNavigationSelectedItem(this, R.id.nav_home);

        // Subscribers get no top banner. The remote value picks the network, and a value matched
        // by no case, such as "mopub", leaves this slot to loadMoPubBanners.
        if (!PrefsStore.hasSubscription(this)) {

            String adNetworkTop = FirebaseRemoteConfig.getInstance().getString("default_banner_ads_main_activity_top");

            switch (adNetworkTop) {
                case "facebook":

                    String fbBIdTop = FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_main_activity_top");
                    // A blank remote id, including one made only of spaces, is replaced by the
                    // constant below before the banner is built.
                    if (TextUtils.isEmpty(fbBIdTop.trim())) {
                        fbBIdTop = "YOUR_FACEBOOK_BANNER_ID_MAIN_ACTIVITY_TOP";
                    }

                    // Tablets get the 90 banner height and phones the 50.
                    AdSize adSizeTop = AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                    topFacebookBanner = new com.facebook.ads.AdView(this, fbBIdTop, adSizeTop);
                    // The last argument false marks the top slot; every bottom-slot banner call in
                    // this file passes true there instead.
                    AdLoader.loadFacebookBanner(this, topFacebookBanner, false);
                    break;
                case "admob":
                    topAdView = new AdView(this);
                    String bIdTop = FirebaseRemoteConfig.getInstance().getString("admob_banner_id_main_activity_top");
                    if (TextUtils.isEmpty(bIdTop.trim())) {
                        bIdTop = "YOUR_ADMOB_BANNER_ID_MAIN_ACTIVITY";
                    }
                    AdLoader.loadAdmobBanner(this, topAdView, bIdTop, true, false);
                    break;
                case "appodeal":
                    AdLoader.loadAppodealBanner(this, false);
                    break;
            }

        }

        // Same choice for the bottom slot, read from a separate remote key, so the top and bottom
        // slots may use different networks.
        if (!PrefsStore.hasSubscription(this)) {

            String adNetworkBottom = FirebaseRemoteConfig.getInstance().getString("default_banner_ads_main_activity");

            switch (adNetworkBottom) {
                case "facebook":

                    String fbBId = FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_main_activity");
                    if (TextUtils.isEmpty(fbBId.trim())) {
                        fbBId = "YOUR_FACEBOOK_BANNER_ID_MAIN_ACTIVITY";
                    }

                    AdSize adSize = AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                    bottomFacebookBanner = new com.facebook.ads.AdView(this, fbBId, adSize);
                    AdLoader.loadFacebookBanner(this, bottomFacebookBanner, true);
                    break;
                case "admob":
                    bottomAdView = new AdView(this);
                    String bId = FirebaseRemoteConfig.getInstance().getString("admob_banner_id_main_activity");
                    if (TextUtils.isEmpty(bId.trim())) {
                        bId = "YOUR_ADMOB_BANNER_ID_MAIN_ACTIVITY";
                    }
                    AdLoader.loadAdmobBanner(this, bottomAdView, bId, true, true);
                    break;
                case "appodeal":
                    AdLoader.loadAppodealBanner(this, true);
                    break;
            }

        }

        // MoPub banners are handled apart from the switches above because they also need the MoPub
        // SDK to be initialized.
        loadMoPubBanners();

        // In "once" mode the interstitial is requested only here at creation; otherwise onResume
        // requests it on every resume, so these two branches never both fire.
        if (AppConfig.isShowInterstitialMainActivity()) {
            if (AppConfig.isShowInterstitialOnceMainActivity()) {
                loadInterstitial();
            }
        }

    }

    /**
     * Shows the configured network's interstitial and does nothing when none is loaded or the
     * network string matches no case, so callers need no readiness check first.
     */
    public void showInterstitial() {
        switch (AppConfig.getInterstitialNetwork()) {
            case "admob":
                if (admobInterstitial != null) {
                    // The callback is attached just before show so its events reach AdLoader with
                    // this activity.
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                            AdLoader.onInterstitialFailedToShow(MyMainActivity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Dropping the reference once shown makes isInterstitialReady false,
                            // so the next loadInterstitial requests a new ad instead of keeping a
                            // spent one.
                            admobInterstitial = null;
                            AdLoader.onInterstitialShown(MyMainActivity.this);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdLoader.onInterstitialDismissed(MyMainActivity.this);
                        }
                    });
                    admobInterstitial.show(this);
                }
                break;
            case "facebook":
                // Facebook and MoPub ads are shown only once their own loaded check passes.
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                }
                break;
            case "mopub":

                if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                    mopubInterstitial.show();
                }

                break;
            case "appodeal":
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(this, Appodeal.INTERSTITIAL);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Admob banners are resumed here and paused in onPause, following the activity's
        // visibility.
        if (topAdView != null)
            topAdView.resume();

        if (bottomAdView != null)
            bottomAdView.resume();

        // Runs on every resume, so changes to the module preferences made while the activity was
        // paused show in the drawer when it returns.
        updateNavigationMenu();

        // Outside "once" mode every resume asks for an interstitial; loadInterstitial skips the
        // request when one is already ready.
        if (AppConfig.isShowInterstitialMainActivity()) {
            if (!AppConfig.isShowInterstitialOnceMainActivity()) {
                loadInterstitial();
            }
        }

    }

    @Override
    public void onPause() {

        // Banners are paused before super.onPause runs.
        if (topAdView != null)
            topAdView.pause();

        if (bottomAdView != null)
            bottomAdView.pause();

        super.onPause();
    }

    @Override
    public void onDestroy() {

        // Each ad object is destroyed; those in the Facebook and MoPub fields are also set to
        // null, while the admob views are only destroyed. The banner containers are then emptied.
        if (topAdView != null)
            topAdView.destroy();

        if (topFacebookBanner != null) {
            topFacebookBanner.destroy();
            topFacebookBanner = null;
        }

        if (topMoPubBanner != null) {
            topMoPubBanner.destroy();
            topMoPubBanner = null;
        }

        // Any views left in the top slot container are removed, and the bottom container is
        // cleared the same way below.
        RelativeLayout topLayout = findViewById(R.id.bannerLayoutTop);
        if (topLayout != null)
            topLayout.removeAllViews();

        if (bottomAdView != null)
            bottomAdView.destroy();

        if (bottomFacebookBanner != null) {
            bottomFacebookBanner.destroy();
            bottomFacebookBanner = null;
        }

        if (bottomMoPubBanner != null) {
            bottomMoPubBanner.destroy();
            bottomMoPubBanner = null;
        }

        RelativeLayout bottomLayout = findViewById(R.id.bannerLayoutBottom);
        if (bottomLayout != null)
            bottomLayout.removeAllViews();

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }

        super.onDestroy();

        // The listener is unregistered last, after super.onDestroy, using the same instance that
        // was registered in onCreate.
        PrefsStore.unregisterPreferenceListener(this, preferenceListener);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each action may be absent from the current menu, so every lookup is null-checked before
        // AppUtils tints the item.
        MenuItem searchEntry = menu.findItem(R.id.action_entry_search);
        if (searchEntry != null) {
            AppUtils.tintMenuItem(this, searchEntry);
        }

        MenuItem searchPost = menu.findItem(R.id.action_search);
        if (searchPost != null) {
            AppUtils.tintMenuItem(this, searchPost);
        }

        MenuItem searchVideo = menu.findItem(R.id.action_search_view);
        if (searchVideo != null) {
            AppUtils.tintMenuItem(this, searchVideo);
        }

        MenuItem favorite = menu.findItem(R.id.action_favorite);
        if (favorite != null) {
            AppUtils.tintMenuItem(this, favorite);
        }

        MenuItem watched = menu.findItem(R.id.action_recent_watched);
        if (watched != null) {
            AppUtils.tintMenuItem(this, watched);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Closes the drawer, then either swaps in a section fragment or runs a one-shot action.
     * Section entries reuse a fragment already registered under the tag "frag" plus the item id.
     * Action entries (theme, rate, share, settings) leave frag null, so they skip the transaction
     * and the title update and leave homeShown unchanged.
     */
    public final void selectDrawerItem(int itemId) {

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);

        NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem navItem = navigationView.getMenu().findItem(itemId);

        // Example: picking video when a VideoTabsFragment is already tagged "frag" plus the
        // nav_video id reuses it; on the first visit the lookup returns null and a new one is
        // built below.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("frag" + itemId);

        if (itemId == R.id.nav_home) {
            if (frag == null) {
                frag = new FeedTabsFragment();
            }
            PrefsStore.setNavigationSelectedItem(this, R.id.nav_home);
            homeShown = true;
        } else if (itemId == R.id.nav_bookmarks) {
            if (frag == null) {
                Bundle args = new Bundle();
                // The bookmarks pager is given position 2 in its arguments, and only when it is
                // first created.
                args.putInt("position", 2);
                frag = new TabViewPagerFragment();
                frag.setArguments(args);
            }
            PrefsStore.setNavigationSelectedItem(this, R.id.nav_bookmarks);
            homeShown = false;
        } else if (itemId == R.id.nav_video) {
            if (frag == null) {
                frag = new VideoTabsFragment();
            }
            PrefsStore.setNavigationSelectedItem(this, R.id.nav_video);
            homeShown = false;
        } else if (itemId == R.id.nav_mub) {
            if (frag == null) {
                frag = new MainTabsFragment();
            }
            PrefsStore.setNavigationSelectedItem(this, R.id.nav_mub);
            homeShown = false;
        } else if (itemId == R.id.nav_muv) {
            if (frag == null) {
                frag = new app.muv.posts.TabViewPagerFragment();
            }
            PrefsStore.setNavigationSelectedItem(this, R.id.nav_muv);
            homeShown = false;
        } else if (itemId == R.id.nav_theme) {
            ThemePickerDialogFragment themePicker = new ThemePickerDialogFragment();
            themePicker.show(getSupportFragmentManager(), "theme");
        } else if (itemId == R.id.nav_rate_app) {
            try {
                // The market URI targets the store listing for the app's package; any failure to
                // start it, such as no app to handle it, is ignored.
                String rateAppUrl = String.format("market://details?id=%s", AppConfig.getAppPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateAppUrl)));
            } catch (Exception e) {
            }
        } else if (itemId == R.id.nav_share_app) {
            // Shares the public store link for the package; -1 and the empty strings fill the
            // bundle's remaining fields.
            Bundle shareArgs = AppUtils.buildShareBundle(-1, getString(R.string.app_name),
                    String.format("https://play.google.com/store/apps/details?id=%s", AppConfig.getAppPackageName()), "", "",
                    "");
            // The valueOf round trip resolves to the ANDROID constant itself.
            ShareTarget shareTarget = ShareTarget.valueOf(ShareTarget.ANDROID.name());
            new ShareSheetFragment().startShare(this, shareArgs, shareTarget);
        } else if (itemId == R.id.nav_settings) {
            try {
                startActivity(new Intent(MyMainActivity.this, SettingsActivity.class));
            } catch (Exception e) {
            }
        }

        // Only section entries reach here. The replace uses the same "frag" plus id tag that the
        // lookup above searches for, which keeps reuse working, with a fade in and out.
        if (frag != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            ft.replace(R.id.content_frame, frag, "frag" + itemId);
            ft.commit();

            // Home keeps the app name as its title, while the four other sections take their
            // drawer item's title. The item is checked here because onNavigationItemSelected
            // returns false.
            String title = getString(R.string.app_name);
            if (navItem != null) {

                if (itemId == R.id.nav_bookmarks) {
                    title = String.valueOf(navItem.getTitle());
                } else if (itemId == R.id.nav_video) {
                    title = String.valueOf(navItem.getTitle());
                } else if (itemId == R.id.nav_mub) {
                    title = String.valueOf(navItem.getTitle());
                } else if (itemId == R.id.nav_muv) {
                    title = String.valueOf(navItem.getTitle());
                }
                navItem.setChecked(true);
            }

            if (actionBar != null) {
                if (!TextUtils.isEmpty(title))
                    actionBar.setTitle(title);
                // Any subtitle set earlier is cleared on each section change.
                actionBar.setSubtitle("");
            }

            expandAppBar();
        }
    }

    /**
     * Shows the video and mub entries only when their boolean preferences are true, both
     * defaulting to false, and asks PrefsStore whether to show the muv entry.
     */
    public final void updateNavigationMenu() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {

            MenuItem videoNavItem = navigationView.getMenu().findItem(R.id.nav_video);
            videoNavItem.setVisible(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enable_video_module", false));

            MenuItem mubNavItem = navigationView.getMenu().findItem(R.id.nav_mub);
            mubNavItem.setVisible(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enable_mub_module", false));

            MenuItem muvNavItem = navigationView.getMenu().findItem(R.id.nav_muv);
            muvNavItem.setVisible(PrefsStore.isMuvModuleEnabled(this));

        }
    }

    /**
     * Returns false so NavigationView does not mark the tapped item itself; selectDrawerItem
     * checks it only for section entries, leaving action entries such as share unchecked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        selectDrawerItem(itemId);
        return false;
    }

    /**
     * Handles back in stages. An open drawer closes, and a non-home section goes to home. On home,
     * the first press sets exitPending and may show the rating dialog, while a press with
     * exitPending true runs the default back handling.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (!homeShown) {
                selectDrawerItem(R.id.nav_home);
            } else {
                if (exitPending) {
                    super.onBackPressed();
                } else {

                    // The popup flag defaults to true and is written false before anything else.
                    // The rater block below therefore runs on the first qualifying back press and
                    // is skipped afterwards unless the flag is set true again.
                    boolean isPopupRater = PreferenceManager.getDefaultSharedPreferences(MyMainActivity.this).getBoolean("is_popup_app_rater", true);
                    if (isPopupRater) {

                        PreferenceManager.getDefaultSharedPreferences(MyMainActivity.this).edit().putBoolean("is_popup_app_rater", false).apply();
                        // A true is_disable_app_rater skips the rating prompt entirely.
                        boolean isRate = PreferenceManager.getDefaultSharedPreferences(MyMainActivity.this).getBoolean("is_disable_app_rater", false);
                        if (!isRate) {
                            DialogState appRater = new DialogState(MyMainActivity.this);
                            if (!PreferenceManager.getDefaultSharedPreferences(MyMainActivity.this).getBoolean("is_disable_app_rater", false)) {
                                // The launch counter goes up each time this block runs, and the
                                // first-launch time is stored only while it is still zero.
                                long launchCount = PreferenceManager.getDefaultSharedPreferences(appRater.activity)
                                        .getLong("app_rater_launch_count", 0L) + 1L;
                                PreferenceManager.getDefaultSharedPreferences(appRater.activity).edit()
                                        .putLong("app_rater_launch_count", launchCount).apply();

                                long firstLaunch = PreferenceManager.getDefaultSharedPreferences(appRater.activity)
                                        .getLong("app_rater_date_first_launch", 0L);
                                if (firstLaunch == 0L) {
                                    firstLaunch = System.currentTimeMillis();
                                    PreferenceManager.getDefaultSharedPreferences(appRater.activity).edit()
                                            .putLong("app_rater_date_first_launch", firstLaunch).apply();
                                }

                                // Negative remote values fall back to one day / one launch
                                long daysUntilPrompt = FirebaseRemoteConfig.getInstance().getLong("app_rater_days_until_prompt");
                                if (daysUntilPrompt < 0L) {
                                    daysUntilPrompt = 1L;
                                }
                                long launchesUntilPrompt = FirebaseRemoteConfig.getInstance().getLong("app_rater_launches_until_prompt");
                                if (launchesUntilPrompt < 0L) {
                                    launchesUntilPrompt = 1L;
                                }

                                // Both thresholds must hold. Example: with launchesUntilPrompt 3
                                // and daysUntilPrompt 2, a count of 3 shows the dialog only when
                                // at least 172,800,000 ms have passed since firstLaunch. A day
                                // value of zero needs no wait.
                                if (launchCount >= launchesUntilPrompt
                                        && System.currentTimeMillis() >= TimeUnit.DAYS.toMillis(daysUntilPrompt) + firstLaunch) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(appRater.activity);
                                    // Not cancelable, so the dialog closes only through the rate
                                    // or not-now button.
                                    builder.setCancelable(false);
                                    builder.setTitle(appRater.activity.getString(R.string.apprater_rate_this_app));
                                    builder.setMessage(R.string.apprater_5_star_rating);
                                    builder.setPositiveButton(R.string.apprater_rate, new RateClickListener(appRater));
                                    builder.setNegativeButton(R.string.apprater_not_now, DismissClickListener.instance);
                                    (appRater.dialog = builder.create()).show();
                                }
                            }
                        }

                    }

                    // A second back press within the delay leaves the app
                    exitPending = true;
                    (new Handler(Looper.getMainLooper())).postDelayed(new ClearFlagRunnable(this), EXIT_DELAY_MILLIS);
                }
            }
        }
    }

    /**
     * Requests an interstitial for the configured network unless the user is subscribed or one is
     * already ready. MoPub has no case in the switch; loadMoPubInterstitial runs on every call and
     * repeats the subscription and readiness checks itself.
     */
    public final void loadInterstitial() {

        if (!PrefsStore.hasSubscription(this)) {

            if (!isInterstitialReady()) {

                switch (AppConfig.getInterstitialNetwork()) {
                    case "admob":
                        String id = FirebaseRemoteConfig.getInstance().getString("admob_interstitial_id_main_activity");
                        if (TextUtils.isEmpty(id.trim())) {
                            id = "YOUR_ADMOB_INTERSTITIAL_ID_MAIN_ACTIVITY";
                        }
                        // The load is asynchronous, and its result goes to a MainAdLoadCallback
                        // built with this activity.
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, id, new AdRequest.Builder().build(), new MainAdLoadCallback(this));
                        break;
                    case "facebook":
                        // Any earlier Facebook interstitial is destroyed before a new one replaces
                        // the field.
                        if (facebookInterstitial != null) {
                            facebookInterstitial.destroy();
                            facebookInterstitial = null;
                        }
                        String facebookInterId = FirebaseRemoteConfig.getInstance().getString("facebook_interstitial_id_main_activity");
                        if (TextUtils.isEmpty(facebookInterId.trim())) {
                            facebookInterId = "YOUR_FACEBOOK_INTERSTITIAL_ID_MAIN_ACTIVITY";
                        }
                        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookInterId);
                        AdLoader.loadFacebookInterstitial(this, facebookInterstitial);
                        break;
                    case "appodeal":
                        AdLoader.loadAppodealInterstitial(this);
                        break;
                }

            }

        }

        loadMoPubInterstitial();

    }

    /**
     * Creates each MoPub banner only when its slot's remote network value is "mopub", the MoPub
     * SDK is initialized and the slot has no banner yet, so repeat calls don't build a second
     * view. As with the other networks, the top slot passes false and the bottom slot passes true.
     */
    public final void loadMoPubBanners() {

        if (!PrefsStore.hasSubscription(this)) {

            String network = FirebaseRemoteConfig.getInstance().getString("default_banner_ads_main_activity_top");

            if (Objects.equals("mopub", network)) {
                if (MoPub.isSdkInitialized()) {
                    if (topMoPubBanner == null) {
                        topMoPubBanner = new MoPubView(this);
                        String id = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_main_activity_top");
                        if (TextUtils.isEmpty(id.trim())) {
                            id = "";
                        }
                        AdLoader.loadMopubBanner(this, topMoPubBanner, id, false);
                    }
                }
            }

        }

        if (!PrefsStore.hasSubscription(this)) {

            String network = FirebaseRemoteConfig.getInstance().getString("default_banner_ads_main_activity");

            if (Objects.equals("mopub", network)) {
                if (MoPub.isSdkInitialized()) {
                    if (bottomMoPubBanner == null) {
                        bottomMoPubBanner = new MoPubView(this);
                        String id = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_main_activity");
                        if (TextUtils.isEmpty(id.trim())) {
                            id = "";
                        }
                        AdLoader.loadMopubBanner(this, bottomMoPubBanner, id, true);
                    }
                }
            }

        }

    }

    /**
     * Builds the MoPub interstitial once and keeps it, asking AdLoader to load it on each call
     * that passes the subscription, readiness, network and SDK checks.
     */
    public final void loadMoPubInterstitial() {

        if (!PrefsStore.hasSubscription(this)) {

            if (!isInterstitialReady()) {

                if (Objects.equals("mopub", AppConfig.getInterstitialNetwork())) {
                    if (MoPub.isSdkInitialized()) {
                        if (mopubInterstitial == null) {
                            String id = FirebaseRemoteConfig.getInstance().getString("mopub_interstitial_id_main_activity");
                            if (TextUtils.isEmpty(id.trim())) {
                                id = "";
                            }
                            mopubInterstitial = new MoPubInterstitial(this, id);
                        }
                        AdLoader.loadMopubInterstitial(this, mopubInterstitial);
                    }
                }

            }

        }

    }


    /**
     * Admob counts as ready whenever its object is held, because the field is cleared once shown.
     * Facebook and MoPub ask their ad objects, and Appodeal asks its SDK. A network string matched
     * by no case gives false.
     */
    public boolean isInterstitialReady() {
        boolean ready = false;
        switch (AppConfig.getInterstitialNetwork()) {
            case "admob":
                ready = admobInterstitial != null;
                break;
            case "facebook":
                ready = facebookInterstitial != null && facebookInterstitial.isAdLoaded();
                break;
            case "mopub":
                ready = mopubInterstitial != null && mopubInterstitial.isReady();
                break;
            case "appodeal":
                ready = Appodeal.isLoaded(Appodeal.INTERSTITIAL);
                break;
        }
        return ready;
    }

    /**
     * Animates the app bar back open; selectDrawerItem calls it after every section change so the
     * toolbar is fully visible.
     */
    public void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

}
