/*
 * Base activity for detail screens that shows one bottom banner from an ad network chosen by
 * remote config, and swaps it for a fullscreen banner while a hide-banner preference is set.
 * onCreate sets up the layout, toolbar and preference listener, then calls loadBanner.
 * BannerPrefListener later fills the fullscreen fields or destroys the bottom ones, and
 * DelayedBannerLoader reloads the bottom banner. The public ad-view fields are shared with those
 * listeners. onDestroy tears down both banners before unregistering the listener registered in
 * onCreate. The toolbar menu also offers a font-size picker backed by FontSizeClickListener.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;
import com.garnetec.app.R;

import org.jetbrains.annotations.NotNull;

import app.data.AdLoader;
import app.notify.AppUtils;
import app.notify.PrefsStore;

public abstract class BannerAdActivity extends BaseAdActivity {
    /**
     * AdMob, MoPub and Facebook views for the bottom slot. One loadBanner call sets at most one of
     * them, and destroyBottomBanner releases them.
     */
    public AdView bottomAdView;
    public MoPubView bottomMopubView;
    public com.facebook.ads.AdView bottomFacebookAdView;
    /**
     * Fullscreen counterparts, written by BannerPrefListener while the banner is hidden and
     * released by destroyFullscreenBanner.
     */
    public AdView fullscreenAdView;
    public MoPubView fullscreenMopubView;
    public com.facebook.ads.AdView fullscreenFacebookAdView;
    public ActionBar actionBar;
    /**
     * Kept as a final field so onDestroy unregisters the same instance that onCreate registered.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new BannerPrefListener(this);

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass returning zero or less gets no content view, toolbar, preference listener or
        // banner; only the base setup runs.
        if (getLayoutId() <= 0) {
            return;
        }

        setContentView(getLayoutId());

        PrefsStore.registerPreferenceListener(this, preferenceChangeListener);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportToolbar(toolbar);
        }

        // Read back after setSupportToolbar because that call ignores failures, so the action bar
        // may still be null here.
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Runs after setContentView. A subscription makes it return without loading anything.
        loadBanner();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entry_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onDestroy() {
        // Banners are released before super.onDestroy, so their layout containers can still be
        // found by id.
        destroyBottomBanner();
        destroyFullscreenBanner();
        super.onDestroy();
        PrefsStore.unregisterPreferenceListener(this, preferenceChangeListener);
    }

    public abstract int getLayoutId();

    @Override public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.menu_font_size) {
            // The stored size is a string holding an index into the font-size titles; for example
            // "2" checks the third title. FontSizeClickListener writes the chosen index back as a
            // string.
            int currentSize = Integer.parseInt(PrefsStore.getEntryDetailFontSize(this));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pref_title_item_font_size);
            CharSequence[] titles = getResources().getStringArray(R.array.pref_font_size_titles);
            DialogInterface.OnClickListener clickListener = new FontSizeClickListener(this, currentSize);
            // single choice list with the current size checked
            builder.setSingleChoiceItems(titles, currentSize, clickListener);
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onPause() {
        // Only the AdMob views are paused and resumed here. MoPub and Facebook views get no
        // lifecycle call other than destroy.
        if (bottomAdView != null) {
            bottomAdView.pause();
        }

        if (fullscreenAdView != null) {
            fullscreenAdView.pause();
        }

        super.onPause();
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem itemFontSize = menu.findItem(R.id.menu_font_size);

        if (itemFontSize != null) {
            AppUtils.tintMenuItem(this, itemFontSize);
        }

        final MenuItem itemShare = menu.findItem(R.id.menu_share);

        if (itemShare != null) {
            AppUtils.tintMenuItem(this, itemShare);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override public void onResume() {
        super.onResume();

        if (bottomAdView != null) {
            bottomAdView.resume();
        }

        if (fullscreenAdView != null) {
            fullscreenAdView.resume();
        }
    }

    /**
     * Releases each bottom banner view that exists and empties the bottom container, so a call
     * with nothing loaded only clears the layout. The MoPub and Facebook fields are reset to null
     * after destroy.
     */
    public void destroyBottomBanner() {
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }

        if (bottomFacebookAdView != null) {
            bottomFacebookAdView.destroy();
            bottomFacebookAdView = null;
        }

        if (bottomMopubView != null) {
            bottomMopubView.destroy();
            bottomMopubView = null;
        }

        RelativeLayout bannerLayout = findViewById(R.id.bannerLayoutBottom);
        if (bannerLayout != null) { bannerLayout.removeAllViews(); }
    }

    public final void destroyFullscreenBanner() {
        if (fullscreenAdView != null) {
            fullscreenAdView.destroy();
        }

        if (fullscreenFacebookAdView != null) {
            fullscreenFacebookAdView.destroy();
            fullscreenFacebookAdView = null;
        }

        if (fullscreenMopubView != null) {
            fullscreenMopubView.destroy();
            fullscreenMopubView = null;
        }

        RelativeLayout bannerLayout = findViewById(R.id.bannerLayoutFullscreen);
        if (bannerLayout != null) { bannerLayout.removeAllViews(); }
    }

    /**
     * Picks the bottom banner network from a remote-config key and loads it through AdLoader.
     * Subscribers get nothing. A value that matches none of the four cases, including an empty
     * one, also loads nothing.
     */
    public final void loadBanner() {
        if (PrefsStore.hasSubscription(this)) {
            return;
        }

        String adType = FirebaseRemoteConfig.getInstance().getString("default_banner_ads_entry_detail");

        switch (adType) {
            case "admob": {
                bottomAdView = new AdView(this);
                String adId = FirebaseRemoteConfig.getInstance().getString("admob_banner_id_entry_detail");

                // A blank or whitespace-only id from remote config falls back to the built-in id
                // string.
                if (TextUtils.isEmpty(adId.trim())) {
                    adId = "YOUR_ADMOB_BANNER_UNIT_ID";
                }

                AdLoader.loadAdmobBanner(this, bottomAdView, adId, true, true);
                break;
            }
            case "appodeal": {
                AdLoader.loadAppodealBanner(this, true);
                break;
            }
            case "facebook": {
                String adId = FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_entry_detail");

                if (TextUtils.isEmpty(adId.trim())) {
                    adId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
                }

                // Tablets get the 90-high Facebook banner size; other devices get the 50-high one.
                AdSize adSize = AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                bottomFacebookAdView = new com.facebook.ads.AdView(this, adId, adSize);
                AdLoader.loadFacebookBanner(this, bottomFacebookAdView, true);
                break;
            }
            case "mopub": {
                bottomMopubView = new MoPubView(this);
                String adId = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_entry_detail");

                if (TextUtils.isEmpty(adId.trim())) {
                    adId = "";
                }

                AdLoader.loadMopubBanner(this, bottomMopubView, adId, true);
                break;
            }
        }
    }

    /**
     * Any exception from setSupportActionBar is ignored, so onCreate goes on without a support
     * toolbar.
     */
    public void setSupportToolbar(Toolbar toolbar) {
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {}
    }

}
