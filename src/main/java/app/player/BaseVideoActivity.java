package app.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.AdController;
import app.data.AdLoader;
import app.core.AppConfig;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.share.target.ShareTarget;
import app.share.ui.ShareSheetFragment;
import app.share.ui.WebViewDialogFragment;
import app.stream.model.VideoEntry;
import app.ui.ads.PremiumDialog;
import app.util.DataUtils;
import app.search.SearchHistoryUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubView;
import com.garnetec.app.R;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.UUID;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.jsoup.parser.Parser;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Base for video screens. It shows the video in a WebView iframe, manages AdMob, Facebook and
 * MoPub banners, and handles share and download buttons. Subclasses supply the layout through
 * getLayoutId.
 */
public abstract class BaseVideoActivity extends BaseDetailActivity implements SwipeRefreshLayout.OnRefreshListener {
    public int viewState;
    public String baseUrl;
    public String contentHtml;
    public AdController fullscreenHelper;
    public boolean goHome;
    public AdView facebookBanner = null;
    public AdView facebookFullscreenBanner = null;
    public com.google.android.gms.ads.AdView adMobBanner = null;
    public com.google.android.gms.ads.AdView adMobFullscreenBanner = null;
    public MoPubView mopubBanner = null;
    public MoPubView mopubFullscreenBanner = null;
    public Bundle launchBundle = null;
    public int viewFlags = 0;
    public VideoEntry streamData = null;
    public FrameLayout progressContainer = null;
    public SwipeRefreshLayout swipeRefresh = null;
    public FrameLayout webViewContainer = null;
    public WebView webView = null;
    public String videoUrl = null;
    public int requestCode = 0;

    /**
     * Client used when isModernWebView() is false, so it overrides the String form of
     * shouldOverrideUrlLoading. The activity is held weakly so the client cannot keep a destroyed
     * activity alive.
     */
    public static class LegacyVideoWebClient extends WebViewClient {
        public final WeakReference<BaseVideoActivity> activityRef;

        public LegacyVideoWebClient(BaseVideoActivity baseVideoActivity) {
            this.activityRef = new WeakReference<>(baseVideoActivity);
        }

        @Override
        public void onLoadResource(WebView webView, String str) {
            super.onLoadResource(webView, str);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            BaseVideoActivity baseVideoActivity = this.activityRef.get();
            if (baseVideoActivity == null || baseVideoActivity.isFinishing()) {
                return;
            }
            // The tap is sent after every page finish, and the progress overlay is hidden only
            // afterwards.
            BaseVideoActivity.simulateTap(baseVideoActivity, webView);
            FrameLayout frameLayout = baseVideoActivity.progressContainer;
            if (frameLayout != null) {
                frameLayout.setVisibility(8);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Every navigation is blocked, so the WebView stays on the HTML that loadVideoHtml
            // loaded.
            return true;
        }
    }

    /**
     * Client for modern WebViews. It behaves like LegacyVideoWebClient but overrides the
     * WebResourceRequest form of shouldOverrideUrlLoading.
     */
    public static class VideoWebClient extends WebViewClient {
        public final WeakReference<BaseVideoActivity> activityRef;

        public VideoWebClient(BaseVideoActivity baseVideoActivity) {
            this.activityRef = new WeakReference<>(baseVideoActivity);
        }

        @Override
        public void onLoadResource(WebView webView, String str) {
            super.onLoadResource(webView, str);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            BaseVideoActivity baseVideoActivity = this.activityRef.get();
            if (baseVideoActivity == null || baseVideoActivity.isFinishing()) {
                return;
            }
            BaseVideoActivity.simulateTap(baseVideoActivity, webView);
            FrameLayout frameLayout = baseVideoActivity.progressContainer;
            if (frameLayout != null) {
                frameLayout.setVisibility(8);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return true;
        }
    }

    // Dispatches a synthetic tap at the centre of the web view to start playback
    public static void simulateTap(BaseVideoActivity baseVideoActivity, WebView webView) {
        try {
            long uptimeMillis = SystemClock.uptimeMillis();
            // Integer division happens before the float conversion. For example, left 0 and width
            // 1081 give x = 540.0.
            float left = (webView.getLeft() + (webView.getWidth() / 2)) * 1.0f;
            float top = webView.getTop() + (webView.getHeight() / 2);
            long upTime = uptimeMillis + 100L;
            // The down (action 0) and up (action 1) events share one downTime, so they form a
            // single gesture. The up event time is 2 ms after the down event time. Source 2 is the
            // pointer source class.
            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, upTime, 0, left, top, 0);
            obtain.setSource(2);
            MotionEvent obtain2 = MotionEvent.obtain(uptimeMillis, upTime + 2L, 1, left, top, 0);
            obtain2.setSource(2);
            webView.dispatchTouchEvent(obtain);
            webView.dispatchTouchEvent(obtain2);
        } catch (Exception unused) {
        }
    }

    /**
     * Destroys whichever fullscreen banners exist, since any of the fields may be null, then
     * empties their container.
     */
    public final void clearFullscreenBanners() {
        com.google.android.gms.ads.AdView adView = this.adMobFullscreenBanner;
        if (adView != null) {
            adView.destroy();
        }
        AdView adView2 = this.facebookFullscreenBanner;
        if (adView2 != null) {
            adView2.destroy();
            this.facebookFullscreenBanner = null;
        }
        MoPubView moPubView = this.mopubFullscreenBanner;
        if (moPubView != null) {
            moPubView.destroy();
            this.mopubFullscreenBanner = null;
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.bannerLayoutFullscreen);
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
        }
    }

    public void loadAdMobBanner() {
        this.adMobBanner = new com.google.android.gms.ads.AdView(this);
        AdLoader.loadAdmobBanner(this, this.adMobBanner, AppConfig.getAdmobBannerWpPostDetailId(), true, true);
    }

    public void loadFacebookBanner() {
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        // Large screens get a 90 dp Facebook banner; all other screens get 50 dp.
        if (AppUtils.isTablet(this)) {
            adSize = AdSize.BANNER_HEIGHT_90;
        }
        this.facebookBanner = new AdView(this, AppConfig.getFacebookBannerWpPostDetailId(), adSize);
        AdLoader.loadFacebookBanner(this, this.facebookBanner, true);
    }

    public void loadMoPubBanner() {
        this.mopubBanner = new MoPubView(this);
        AdLoader.loadMopubBanner(this, this.mopubBanner, AppConfig.getMopubBannerWpPostDetailId(), true);
    }

    /**
     * Loads the video iframe page into the WebView. As a side effect it replaces contentHtml,
     * which onCreate read from the launch bundle, with the generated iframe markup.
     */
    public void loadVideoHtml() {
        FrameLayout frameLayout = this.progressContainer;
        if (frameLayout != null) {
            frameLayout.setVisibility(0);
        }
        // videoUrl is HTML-encoded so that a quote in it cannot close the src attribute.
        String html = DataUtils.concat("<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/style_video.css\"></head><body><div class=\"bodywrap_x\"><div class=\"content_x\">",
                this.contentHtml = DataUtils.concat("<div class=\"videoBox widescreen vimeo\"><iframe width=\"100%\" height=\"100%\" src=\"",
                        this.videoUrl == null ? null : TextUtils.htmlEncode(this.videoUrl), "\" scrolling=\"no\" frameborder=\"0\" allowfullscreen allowtransparency></iframe></div>"),
                "</div></div></body></html>");
        Parser parser = Parser.htmlParser();
        Document document = parser.parseInput(new StringReader(html), "");
        Element iframe = document.body().selectFirst("iframe");
        // The black background style is added only when the iframe lookup succeeds and the checked
        // element's tag is div. Otherwise the markup is used unchanged.
        if (iframe != null && iframe.hasParent() && ((Element) iframe.parent()).tagName().equals("div")) {
            ((Element) iframe.parent()).attr("style", "background-color: #000;");
        }
        String pageHtml = document.outerHtml();
        // The default base URL applies whenever anything below throws. That includes a null or
        // malformed baseUrl, which also stops a remote custom base from being applied.
        String str = "https://www.youtube.com";
        try {
            URL url = new URL(this.baseUrl);
            String customBaseUrl = FirebaseRemoteConfig.getInstance().getString("webview_custom_base_url");
            if (!TextUtils.isEmpty(customBaseUrl)) {
                if (URLUtil.isHttpsUrl(customBaseUrl) || URLUtil.isHttpUrl(customBaseUrl)) {
                    url = new URL(customBaseUrl);
                }
            } else {
                url = new URL(String.format("%s%s%s", "https://", UUID.randomUUID().toString(), ".com"));
            }
            // Only the scheme, host and port are kept, so path and query are dropped.
            str = DataUtils.getBaseUrl(url);
        } catch (Exception unused) {
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.loadDataWithBaseURL(str, pageHtml, "text/html", "UTF-8", null);
        }
    }

    public void postLayoutRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout != null) {
            // Runs 150 ms later, on an animation frame.
            swipeRefreshLayout.postOnAnimationDelayed(new HideSwipeRefreshYtTask(this), 150L);
        }
    }

    public void shareLink(String str) {
        Bundle bundle = this.launchBundle;
        if (bundle != null) {
            // A share is recorded only when a launch bundle exists.
            SearchHistoryUtils.recordShare(this, bundle.getString("title"), this.launchBundle.getString("b_url"), str);
        }
    }

    public final boolean hasStreamInfo(VideoEntry videoEntry) {
        return (videoEntry == null || videoEntry.details == null) ? false : true;
    }

    public abstract int getLayoutId();

    public void clearBottomBanners() {
        com.google.android.gms.ads.AdView adView = this.adMobBanner;
        if (adView != null) {
            adView.destroy();
        }
        AdView adView2 = this.facebookBanner;
        if (adView2 != null) {
            adView2.destroy();
            this.facebookBanner = null;
        }
        MoPubView moPubView = this.mopubBanner;
        if (moPubView != null) {
            moPubView.destroy();
            this.mopubBanner = null;
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.bannerLayoutBottom);
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        AdController controller = this.fullscreenHelper;
        // The fullscreen controller handles Back first. Only if it declines does goHome choose
        // between opening the home screen and the normal back behaviour.
        if (controller == null || !controller.handleBackPressed()) {
            if (this.goHome) {
                goHome(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void onClickButton(View view) {
        // Without a launchBundle there is no share bundle, so Back still works.
        Bundle shareBundle = this.launchBundle == null ? null : AppUtils.buildShareBundle(this.launchBundle.getInt("post_id", -1), this.launchBundle.getString("title"), this.launchBundle.getString("b_url"), this.launchBundle.getString("thumbFull"), this.launchBundle.getString("b_url"), getString(R.string.scheme_my_app));
        if (view.getId() == R.id.btn_back || view.getId() == R.id.btnBackProgress) {
            onBackPressed();
            return;
        }
        if (view.getId() == R.id.share_whatsapp) {
            new ShareSheetFragment().startShare(this, shareBundle, ShareTarget.valueOf(ShareTarget.WHATSAPP.name()));
        } else if (view.getId() == R.id.share_facebook) {
            new ShareSheetFragment().startShare(this, shareBundle, ShareTarget.valueOf(ShareTarget.FACEBOOK.name()));
        } else if (view.getId() == R.id.share_twitter) {
            new ShareSheetFragment().startShare(this, shareBundle, ShareTarget.valueOf(ShareTarget.TWITTER.name()));
        } else if (view.getId() != R.id.social_more) {
            String str = "";
            if (view.getId() == R.id.epg_btn) {
                VideoEntry videoEntry = this.streamData;
                // The EPG dialog opens only when the stream has a non-blank trimmed epgUrl.
                if (!TextUtils.isEmpty(hasStreamInfo(videoEntry) && !TextUtils.isEmpty(videoEntry.details.epgUrl) ? videoEntry.details.epgUrl.trim() : str)) {
                    WebViewDialogFragment newInstance = WebViewDialogFragment.newInstance(this.launchBundle);
                    newInstance.show(getSupportFragmentManager(), newInstance.getTag());
                }
            } else if (view.getId() == R.id.download_btn) {
                boolean premiumUser = PrefsStore.hasPremium(this);
                VideoEntry videoEntry2 = this.streamData;
                if (hasStreamInfo(videoEntry2) && !TextUtils.isEmpty(videoEntry2.details.downloadUrl)) {
                    str = videoEntry2.details.downloadUrl.trim();
                }
                String string = this.launchBundle.getString("title", "");
                String string2 = this.launchBundle.getString("b_url", "");
                // Premium users never see the dialog. They download directly, or nothing happens
                // when there is no URL.
                if (premiumUser) {
                    if (!TextUtils.isEmpty(str)) {
                        AppUtils.startDownload(this, str);
                        SearchHistoryUtils.recordDownload(this, string, string2);
                        return;
                    }
                    return;
                }
                VideoEntry videoEntry3 = this.streamData;
                // Non-premium users get the dialog when ads are allowed and either premium mode is
                // on, or the flag is on and the stream's flags do not unlock downloads. Otherwise
                // they download directly.
                boolean showPremium = isAdAllowed() && (isPremiumEnabled() || (isFlagEnabled()
                        && !(hasStreamInfo(videoEntry3) && videoEntry3.details.flags != null && videoEntry3.details.flags.hideRewardedButton)));
                if (showPremium) {
                    PremiumDialog newInstance2 = PremiumDialog.newInstance(this.launchBundle);
                    newInstance2.show(getSupportFragmentManager(), newInstance2.getTag());
                } else if (!TextUtils.isEmpty(str)) {
                    AppUtils.startDownload(this, str);
                    SearchHistoryUtils.recordDownload(this, string, string2);
                }
            }
        } else {
            ShareSheetFragment newInstance3 = ShareSheetFragment.newInstance(shareBundle);
            newInstance3.show(getSupportFragmentManager(), newInstance3.getTag());
        }
    }

    /**
     * With a layout id of 0 or less, all setup is skipped and every view field stays null. The
     * null checks in other methods depend on this.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            // Saved state takes precedence over the intent, and both use the same keys that
            // onSaveInstanceState writes.
            if (bundle == null) {
                Intent intent = getIntent();
                if (intent != null && intent.getExtras() != null) {
                    this.launchBundle = intent.getBundleExtra("i_bundle");
                    this.goHome = intent.getBooleanExtra("is_go_home", false);
                }
            } else {
                this.launchBundle = bundle.getBundle("key_bundle");
                this.goHome = bundle.getBoolean("is_go_home", false);
            }
            if (this.launchBundle != null) {
                VideoEntry videoEntry = null;
                try {
                    // Malformed stream JSON leaves streamData null. The flag checks then treat the
                    // stream as having no flags.
                    videoEntry = new Gson().fromJson(this.launchBundle.getString("x_stream_data"), VideoEntry.class);
                } catch (Exception unused) {
                }
                this.streamData = videoEntry;
                this.videoUrl = this.launchBundle.getString("videoUrl");
                this.contentHtml = this.launchBundle.getString("content");
                this.baseUrl = this.launchBundle.getString("b_url");
            }
            this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            this.swipeRefresh.setColorSchemeResources(AppUtils.getSwipeColor(this, true));
            this.swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(this, false));
            this.swipeRefresh.setOnRefreshListener(this);
            View findViewById = findViewById(R.id.nonVideoFullscreenLayout);
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.videoFullscreenLayout);
            this.progressContainer = (FrameLayout) findViewById(R.id.progressContainer);
            this.webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
            // The application context keeps the WebView from holding a reference to this activity.
            this.webView = new WebView(getApplicationContext());
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webViewContainer.addView(this.webView);
            CookieManager.getInstance().setAcceptCookie(true);
            // Third-party cookies, and playback without a user gesture, let the embedded iframe
            // player start from the synthetic tap.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
            WebSettings settings = this.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            this.fullscreenHelper = new AdController(findViewById, viewGroup) {
                @Override
                public void onProgressChanged(WebView webView, int i) {
                }
            };
            this.fullscreenHelper.fullscreenListener = new YtFullscreenListener(this);
            boolean allowFullscreen = false;
            // The saved preference allows fullscreen unconditionally. Otherwise the remote config
            // must show the button and the stream's flags must not hide it.
            if (PrefsStore.isFullscreenAllowed(this)) {
                allowFullscreen = true;
            } else if (AppConfig.isShowFullscreenButton()) {
                VideoEntry videoEntry2 = this.streamData;
                allowFullscreen = !(hasStreamInfo(videoEntry2) && videoEntry2.details.flags != null && videoEntry2.details.flags.hideFullscreenButton);
            }
            if (allowFullscreen) {
                // Without this chrome client, fullscreen requests from the page are not handled.
                this.webView.setWebChromeClient(this.fullscreenHelper);
            }
            this.webView.setWebViewClient(AppUtils.supportsWebResourceRequest() ? new VideoWebClient(this) : new LegacyVideoWebClient(this));
            // -16777216 is 0xFF000000, opaque black, which matches the page and iframe background.
            this.webView.setBackgroundColor(-16777216);
            loadVideoHtml();
        }
    }

    @Override
    public void onDestroy() {
        // Banners are destroyed before super.onDestroy while their views still exist.
        clearBottomBanners();
        clearFullscreenBanners();
        super.onDestroy();
        try {
            if (this.webViewContainer == null || this.webView == null) {
                return;
            }
            // The WebView is detached from its container and blanked before destroy(), then nulled
            // so later callbacks see no WebView. Failures during teardown are ignored.
            this.webViewContainer.removeAllViews();
            this.webView.clearHistory();
            this.webView.clearCache(true);
            this.webView.setWebChromeClient(null);
            this.webView.loadUrl("about:blank");
            this.webView.onPause();
            this.webView.removeAllViews();
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            this.webView = null;
        } catch (Exception unused) {
        }
    }

    @Override
    public void onPause() {
        // Ads pause before super.onPause, and onResume resumes them after super.onResume.
        com.google.android.gms.ads.AdView adView = this.adMobBanner;
        if (adView != null) {
            adView.pause();
        }
        com.google.android.gms.ads.AdView adView2 = this.adMobFullscreenBanner;
        if (adView2 != null) {
            adView2.pause();
        }
        super.onPause();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.google.android.gms.ads.AdView adView = this.adMobBanner;
        if (adView != null) {
            adView.resume();
        }
        com.google.android.gms.ads.AdView adView2 = this.adMobFullscreenBanner;
        if (adView2 != null) {
            adView2.resume();
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBundle("key_bundle", this.launchBundle);
        bundle.putBoolean("is_go_home", this.goHome);
    }
}
