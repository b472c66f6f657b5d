package com.garnetec.app.ui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnetec.app.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mopub.mobileads.MoPubView;

import app.ads.AdController;
import app.core.AppConfig;
import app.data.AdLoader;
import app.listeners.BaseAdActivity;
import app.listeners.DownloadStartListener;
import app.listeners.FullscreenToggleListener;
import app.listeners.OpenLinkMenuListener;
import app.listeners.ReportMenuItemListener;
import app.listeners.ShareLinkMenuListener;
import app.listeners.StopRefreshRunnable;
import app.listeners.WebViewAdLoadCallback;
import app.listeners.WebViewPrefsListener;
import app.notify.PrefsStore;

/**
 * The in-app browser: one page in a WebView with pull to refresh, link menus, fullscreen video
 * with a fullscreen banner, a bottom banner and an interstitial on leaving. Extras: url (the page),
 * i_bundle (optional: b_url, title and thumb_url of the post the page belongs to).
 */
public class MyWebViewActivity extends BaseAdActivity implements SwipeRefreshLayout.OnRefreshListener {
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public AdController chromeClient;
    public Bundle prefs;
    public String url;
    public InterstitialAd interstitialAd;
    public boolean finishOnClose;
    public AdView admobBanner;
    public MoPubView mopubBanner;
    public com.facebook.ads.AdView facebookBanner;
    public int savedSystemUiVisibility;
    public int savedNavigationBarColor;
    public int savedOrientation;
    public final WebViewPrefsListener prefsListener = new WebViewPrefsListener(this);

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        url = getIntent().getStringExtra("url");
        prefs = getIntent().getBundleExtra("i_bundle");
        if (prefs == null) {
            prefs = new Bundle();
        }
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new AdController(findViewById(R.id.nonVideoFullscreenLayout), (ViewGroup) findViewById(R.id.videoFullscreenLayout));
        chromeClient.fullscreenListener = new FullscreenToggleListener(this);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new DownloadStartListener(this));
        registerForContextMenu(webView);
        PrefsStore.registerPreferenceListener(this, prefsListener);
        if (!PrefsStore.hasSubscription(this)) {
            InterstitialAd.load(this, AppConfig.getAdmobInterstitialEntryDetailId(), new AdRequest.Builder().build(), new WebViewAdLoadCallback(this));
        }
        loadBanners();
        showBanners();
        webView.loadUrl(url);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String link = result.getExtra();
            menu.add(R.string.open_link).setOnMenuItemClickListener(new OpenLinkMenuListener(this, link));
            menu.add(R.string.share_link).setOnMenuItemClickListener(new ShareLinkMenuListener(this, link));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.report).setOnMenuItemClickListener(new ReportMenuItemListener(this, url));
        return true;
    }

    @Override
    public void onRefresh() {
        webView.reload();
        swipeRefresh.postDelayed(new StopRefreshRunnable(this), 1000L);
    }

    /**
     * Leaving fullscreen; entering it is the page's request to the chrome client.
     */
    public void setFullscreen(boolean fullscreen) {
        if (!fullscreen) {
            chromeClient.handleBackPressed();
        }
    }

    /**
     * The bottom AdMob banner, for users without a subscription.
     */
    public void loadBanners() {
        if (PrefsStore.hasSubscription(this)) {
            return;
        }
        admobBanner = new AdView(this);
        AdLoader.loadAdmobBanner(this, admobBanner, AppConfig.getAdmobBannerWebviewId(), true, true);
    }

    public void showBanners() {
        findViewById(R.id.bannerLayoutBottom).setVisibility(View.VISIBLE);
    }

    /**
     * Moves the banner that was loaded last into the fullscreen container.
     */
    public void attachFullscreenBanner() {
        View banner = admobBanner != null ? admobBanner : mopubBanner != null ? mopubBanner : facebookBanner;
        if (banner == null) {
            return;
        }
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        RelativeLayout fullscreen = findViewById(R.id.bannerLayoutFullscreen);
        fullscreen.removeAllViews();
        fullscreen.addView(banner);
    }

    public void showFullscreenBanner() {
        findViewById(R.id.bannerLayoutFullscreen).setVisibility(View.VISIBLE);
    }

    public void hideBanners() {
        findViewById(R.id.bannerLayoutFullscreen).setVisibility(View.GONE);
        findViewById(R.id.bannerLayoutBottom).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.bannerLayoutFullscreen)).removeAllViews();
        ((RelativeLayout) findViewById(R.id.bannerLayoutBottom)).removeAllViews();
        if (admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }
        if (mopubBanner != null) {
            mopubBanner.destroy();
            mopubBanner = null;
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
    }

    /**
     * Back leaves fullscreen first; otherwise a loaded interstitial shows, and the screen closes
     * when it is dismissed.
     */
    @Override
    public void onBackPressed() {
        if (chromeClient.handleBackPressed()) {
            return;
        }
        if (interstitialAd != null) {
            finishOnClose = true;
            interstitialAd.show(this);
            interstitialAd = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        PrefsStore.unregisterPreferenceListener(this, prefsListener);
        hideBanners();
        super.onDestroy();
        webView.destroy();
    }
}
