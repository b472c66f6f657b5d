/*
 * Abstract screen that plays a video inside a WebView; subclasses supply the layout. onCreate
 * restores the bundle and the back flag from the intent or the saved state, parses the stream
 * JSON, builds the WebView with JavaScript and a user agent, decides whether to attach the
 * fullscreen chrome client, and calls loadVideoPage. loadVideoPage either hands the stream to a
 * VideoPageLoader on a background thread or wraps videoUrl in an iframe page and loads it under a
 * chosen base URL. Both WebView clients cancel every navigation and, once a page finishes, tap its
 * centre and hide the progress view. Button clicks share the post, open the EPG, or decide between
 * a direct download and the premium dialog.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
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

import app.core.AppConfig;
import app.data.AdLoader;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.share.target.ShareTarget;
import app.share.ui.ShareSheetFragment;
import app.share.ui.WebViewDialogFragment;
import app.stream.model.VideoEntry;
import app.ui.ads.PremiumDialog;
import app.ads.AdController;

import app.search.SearchHistoryUtils;
import app.util.DataUtils;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubView;
import com.garnetec.app.R;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.jsoup.parser.Parser;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import java.util.Objects;

public abstract class WebVideoActivity extends BaseDetailActivity implements SwipeRefreshLayout.OnRefreshListener {


    public SwipeRefreshLayout swipeRefresh;

    public String userAgent;

    /**
     * Comes from the intent extra "i_bundle" or the saved "key_bundle". It supplies the stream
     * JSON, videoUrl, content, bUrl and the share details.
     */
    public Bundle intentBundle;

    public String videoUrl;

    /**
     * Null when the JSON is missing or unparsable; check it with isStreamDataValid before reading
     * details.
     */
    public VideoEntry streamData;

    public FrameLayout progressContainer;
    public FrameLayout webViewContainer;
    public WebView webView;
    public AdController videoChromeClient;

    /**
     * loadVideoPage overwrites this with the iframe markup.
     */
    public String content;
    /**
     * The post link. loadVideoPage uses it as a base-URL fallback, and sharing uses its copy in
     * the bundle.
     */
    public String bUrl;


    /**
     * When true, back calls goHome instead of the default back handling.
     */
    public boolean goHomeOnBack;

    public int lastPosition;

    /**
     * Banner views for three ad networks, set by the load*Banner methods and released in
     * destroyBannerAds.
     */
    public AdView bannerAdView;
    public com.facebook.ads.AdView facebookBannerAdView;
    public MoPubView mopubBannerView;
    /**
     * Views for the fullscreen ad container, released in destroyFullscreenAds.
     */
    public AdView bannerAdFullscreen;
    public com.facebook.ads.AdView facebookFullscreenAd;
    public MoPubView mopubFullscreenView;

    /**
     * onCreate does nothing beyond super when this returns 0 or a negative value.
     */
    public abstract int getLayoutResId();


    /**
     * Client for platforms without WebResourceRequest support. It holds the activity only through
     * a WeakReference, so the WebView never keeps a collected activity reachable.
     */
    public static class BlockingWebViewClient extends WebViewClient {

        public final WeakReference<WebVideoActivity> activityRef;

        public BlockingWebViewClient(WebVideoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true cancels every navigation, so links and redirects never replace the
            // loaded page.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            WebVideoActivity activity = activityRef.get();
            // Skipped when the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                WebVideoActivity.simulateTap(activity,view);


                if (activity.progressContainer != null) {
                    activity.progressContainer.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Same behaviour through the WebResourceRequest overload. onCreate installs it when
     * AppUtils.supportsWebResourceRequest returns true.
     */
    public static class RequestBlockingWebViewClient extends WebViewClient {

        public final WeakReference<WebVideoActivity> activityRef;

        public RequestBlockingWebViewClient(WebVideoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            WebVideoActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                WebVideoActivity.simulateTap(activity,view);

                if (activity.progressContainer != null) {
                    activity.progressContainer.setVisibility(View.GONE);
                }
            }
        }
    }


    public int retryCount;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       boolean attachChromeClient = false;

        int layoutId = getLayoutResId();
        if (layoutId > 0) {
            setContentView(layoutId);

            // A fresh start reads the intent. After recreation, the saved state supplies the same
            // three values that onSaveInstanceState stores.
            if (savedInstanceState == null) {
                final Intent intent = getIntent();
                if (intent != null && intent.getExtras() != null) {
                    intentBundle = intent.getBundleExtra("i_bundle");
                    goHomeOnBack = intent.getBooleanExtra("is_go_home", false);
                }
            } else {
                intentBundle = savedInstanceState.getBundle("key_bundle");
                userAgent = savedInstanceState.getString("x_user_agent", "");
                goHomeOnBack = savedInstanceState.getBoolean("is_go_home", false);
            }

            if (intentBundle != null) {
                streamData = null;
                // Malformed or missing JSON leaves streamData null instead of crashing.
                try {
                    streamData = new Gson().fromJson(intentBundle.getString("x_stream_data"), VideoEntry.class);
                } catch (Exception ignored) {

                }

                videoUrl = intentBundle.getString("videoUrl");

                content = intentBundle.getString("content");
                bUrl = intentBundle.getString("b_url");
            }

            swipeRefresh = findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setColorSchemeResources(AppUtils.getSwipeColor(this, true));
            swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(this, false));
            swipeRefresh.setOnRefreshListener(this);


            View nonVideoLayout = findViewById(R.id.nonVideoFullscreenLayout);
            ViewGroup videoLayout = findViewById(R.id.videoFullscreenLayout);

            progressContainer = findViewById(R.id.progressContainer);

            webViewContainer = findViewById(R.id.webViewContainer);
            // Built on the application context and added in code. onDestroy removes it from the
            // container and destroys it.
            webView = new WebView(getApplicationContext());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webViewContainer.addView(webView);

            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);


            // Uses the stream's own user agent when details give a non-empty one; otherwise uses a
            // fixed browser string.
            userAgent = (isStreamDataValid(streamData) && !TextUtils.isEmpty(streamData.details.userAgent)) ? streamData.details.userAgent : "";
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36";
            }

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUserAgentString(userAgent);

            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setLoadsImagesAutomatically(true);

            // Lets the iframe video start without a user gesture.
            webSettings.setMediaPlaybackRequiresUserGesture(false);

            // Progress updates are ignored here; the WebView client's onPageFinished hides the
            // progress view instead.
            videoChromeClient = new AdController(nonVideoLayout, videoLayout) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            };
            videoChromeClient.fullscreenListener = new WpFullscreenListener(this);

            // The chrome client is attached when the user preference allows fullscreen. Otherwise
            // it is attached only when the app config shows the fullscreen button and the stream
            // does not set hideFullscreenButton.
            if (PrefsStore.isFullscreenAllowed(this)) {
                attachChromeClient = true;
            } else {

                attachChromeClient = AppConfig.isShowFullscreenButton() && !(isStreamDataValid(streamData) && streamData.details.flags != null && streamData.details.flags.hideFullscreenButton);
            }

            if (attachChromeClient) {
                webView.setWebChromeClient(videoChromeClient);
            }

            if (AppUtils.supportsWebResourceRequest()) {
                webView.setWebViewClient(new RequestBlockingWebViewClient(this));
            } else {
                webView.setWebViewClient(new BlockingWebViewClient(this));
            }
            webView.setBackgroundColor(Color.BLACK);
            loadVideoPage();
        }
    }

    public final boolean isStreamDataValid(VideoEntry streamData) {
        return ((streamData != null) && (streamData.details != null));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the three values onCreate reads back; streamData, videoUrl, content and bUrl are
        // rebuilt from the bundle.
        outState.putBundle("key_bundle", intentBundle);
        outState.putString("x_user_agent", userAgent);
        outState.putBoolean("is_go_home", goHomeOnBack);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        if (bannerAdFullscreen != null) {
            bannerAdFullscreen.resume();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Ads pause before super.onPause, and the WebView pauses after it.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        if (bannerAdFullscreen != null) {
            bannerAdFullscreen.pause();
        }
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Ads are released before super.onDestroy, and the WebView teardown follows with its
        // errors swallowed.
        destroyBannerAds();
        destroyFullscreenAds();
        super.onDestroy();
        try {
            // The WebView is detached first, then blanked and paused so media stops before
            // destroy. Setting the field to null makes onResume, onPause and loadVideoPage skip it
            // afterwards.
            if (webViewContainer != null && webView != null) {
                webViewContainer.removeAllViews();
                webView.clearHistory();
                webView.clearCache(true);

                webView.setWebChromeClient(null);
                webView.loadUrl("about:blank");

                webView.onPause();
                webView.removeAllViews();
                webView.destroyDrawingCache();

                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {

        // The chrome client gets the back press first; when it reports the press as handled,
        // nothing else happens.
        if (videoChromeClient == null || !videoChromeClient.handleBackPressed()) {

            if (!goHomeOnBack) {
                super.onBackPressed();
            } else {
                goHome(this);
            }
        }
    }


    public void destroyBannerAds() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (facebookBannerAdView != null) {
            facebookBannerAdView.destroy();
            facebookBannerAdView = null;
        }
        if (mopubBannerView != null) {
            mopubBannerView.destroy();
            mopubBannerView = null;
        }

        // Emptying the bottom banner container means a later banner load starts from an empty
        // layout.
        RelativeLayout adParentViewBottom = (RelativeLayout) findViewById(R.id.bannerLayoutBottom);
        if (adParentViewBottom != null) {
            adParentViewBottom.removeAllViews();
        }
    }

    public final void destroyFullscreenAds() {
        if (bannerAdFullscreen != null) {
            bannerAdFullscreen.destroy();
        }
        if (facebookFullscreenAd != null) {
            facebookFullscreenAd.destroy();
            facebookFullscreenAd = null;
        }
        if (mopubFullscreenView != null) {
            mopubFullscreenView.destroy();
            mopubFullscreenView = null;
        }
        RelativeLayout adParentView = (RelativeLayout) findViewById(R.id.bannerLayoutFullscreen);
        if (adParentView != null) {
            adParentView.removeAllViews();
        }
    }

    // Downloads a page, sending the referrer only when one is given; times out after 120 seconds.
    public final Document fetchDocument(String url, String referrer, String userAgent) throws IOException {
        // An empty or null referrer takes the second path, which sends no Referer header.
        if (!TextUtils.isEmpty(referrer)) {
            Connection connection = Jsoup.connect(url);
            Objects.requireNonNull(referrer, "Referrer must not be null");
            connection.header("Referer", referrer);
            connection.userAgent(userAgent);
            connection.followRedirects(true);
            // 120 seconds is 120000 ms, which fits in an int.
            connection.timeout((int) TimeUnit.SECONDS.toMillis(120L));
            return connection.get();
        }
        Connection connection = Jsoup.connect(url);
        connection.userAgent(userAgent);
        connection.followRedirects(true);
        connection.timeout((int) TimeUnit.SECONDS.toMillis(120L));
        return connection.get();
    }


    public void loadAdMobBanner() {
        bannerAdView = new AdView(this);
        String unitId = AppConfig.getAdmobBannerWpPostDetailId();
        AdLoader.loadAdmobBanner(this, bannerAdView, unitId, true, true);
    }

    public void loadFacebookBanner() {
        // Tablets get the 90-pixel-high banner, and phones get the 50-pixel one.
        AdSize adSize = AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
        String unitId = AppConfig.getFacebookBannerWpPostDetailId();
        facebookBannerAdView = new com.facebook.ads.AdView(this, unitId, adSize);
        AdLoader.loadFacebookBanner(this, facebookBannerAdView, true);
    }


    public void loadMoPubBanner() {
        mopubBannerView = new MoPubView(this);
        String unitId = AppConfig.getMopubBannerWpPostDetailId();
        AdLoader.loadMopubBanner(this, mopubBannerView, unitId, true);
    }


    public void loadVideoPage() {

        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        // For isWebCss streams, VideoPageLoader runs on a background thread with this activity
        // passed twice, and the method returns without touching the WebView. The progress view is
        // already visible at this point.
        boolean hasEncryptData = isStreamDataValid(streamData) && streamData.details.isWebCss;
        if (hasEncryptData) {
            final VideoEntry streamData1 = streamData;

            ExecutorService executor = Executors.newSingleThreadExecutor();
            Executors.newFixedThreadPool(3);
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(new VideoPageLoader(this, streamData1, this));
            executor.shutdown();
            return;

        } else {
            String html = "<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/style_video.css\"></head><body><div class=\"bodywrap_x\"><div class=\"content_x\">";

            // videoUrl is HTML-escaped so quotes cannot end the src attribute; for example "a&b"
            // becomes "a&amp;b". String.valueOf turns a null url into the text "null".
            content = "<div class=\"videoBox widescreen vimeo\"><iframe width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(String.valueOf(videoUrl)) + "\" scrolling=\"no\" frameborder=\"0\" allowfullscreen allowtransparency></iframe></div>";

            html += content + "</div></div></body></html>";

            // The page is parsed with jsoup so the iframe's wrapper div can get a black background
            // before loading.
            Parser parser = Parser.htmlParser();

            Document doc = parser.parseInput(new StringReader(html), "");

            Element iframe = doc.body().selectFirst("iframe");
            if (iframe != null && iframe.hasParent() && ((Element) iframe.parent()).tagName().equals("div")) {
                ((Element) iframe.parent()).attr("style", "background-color: #000;");
            }
            String loadedContent = doc.outerHtml();

            // This fallback stays in place whenever anything in the try block throws.
            String baseUrl = "http://example.com";
            try {
                // bUrl is parsed first, even when a custom base URL wins, so a null or malformed
                // bUrl forces the fallback in every branch.
                final URL hostUrl = new URL(bUrl);
                String customBaseUrl = FirebaseRemoteConfig.getInstance().getString("webview_custom_base_url");
                URL baseUrlObject;
                if (!TextUtils.isEmpty(customBaseUrl)) {
                    if (URLUtil.isHttpsUrl(customBaseUrl) || URLUtil.isHttpUrl(customBaseUrl)) {
                        baseUrlObject = new URL(customBaseUrl);
                    } else {
                        baseUrlObject = hostUrl;
                    }
                } else {
                    String baseUrl2 = String.format("%s%s%s", "https://", UUID.randomUUID().toString(), ".com");
                    baseUrlObject = new URL(baseUrl2);
                }

                // Only protocol, host and port are kept; any path and query are dropped.
                baseUrl = DataUtils.getBaseUrl(baseUrlObject);

            } catch (Exception ignored) {

            }
            if (webView != null) {

                // A null history URL means the page has no history entry to go back to.
                webView.loadDataWithBaseURL(baseUrl,
                        loadedContent,
                        "text/html",
                        "UTF-8",
                        null);
            }

        }


    }

    public void startRefreshAnimation() {
        if (swipeRefresh != null) {
            // Runs HideSwipeRefreshTaskAlt on the next animation frame at least 150 ms from now.
            swipeRefresh.postOnAnimationDelayed(new HideSwipeRefreshTaskAlt(this), 150);
        }
    }

    // Dispatches a synthetic tap at the centre of the WebView.
    public static void simulateTap(WebVideoActivity activity,WebView webView){
        try {
            long downTime = SystemClock.uptimeMillis();

            MotionEvent evt1;

            // Centre in the parent's coordinates, using integer halves; for example left 0 and
            // width 1081 give x 540.
            float x = (webView.getLeft() + (webView.getWidth() / 2));
            float y = (webView.getTop() + (webView.getHeight() / 2));
            // Both events share downTime. The down event is stamped 100 ms later and the up event
            // 2 ms after that, with no meta state.
            evt1 = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_DOWN, x, y, 0);
            evt1.setSource(InputDevice.SOURCE_CLASS_POINTER);
            MotionEvent evt2 = MotionEvent.obtain(downTime, downTime + 100 + 2, MotionEvent.ACTION_UP, x , y , 0);
            evt2.setSource(InputDevice.SOURCE_CLASS_POINTER);

            webView.dispatchTouchEvent(evt1);
            // Failures while building or dispatching the events are ignored, so a tap that cannot
            // be sent never interrupts page loading.
            webView.dispatchTouchEvent(evt2);
        }catch (Exception ignored){

        }
    }

    public int currentIndex;

    public void shareContent(String content) {
        if (intentBundle != null) {
            // Records the share with the bundle's title and link; nothing is recorded without a
            // bundle.
            SearchHistoryUtils.recordShare(this, intentBundle.getString("title"), intentBundle.getString("b_url"), content);
        }
    }

    public void onClickButton(View view) {


        // Built before the id checks; without an intentBundle there is none, so Back still works.
        Bundle data = intentBundle == null ? null : AppUtils.buildShareBundle(
                intentBundle.getInt("post_id", -1),
                intentBundle.getString("title"),
                intentBundle.getString("b_url"),
                intentBundle.getString("thumbFull"),
                intentBundle.getString("b_url"),
                getString(R.string.scheme_my_app)
        );

        // Back works from either back button even when data is null.
        if (view.getId() == R.id.btn_back || view.getId() == R.id.btnBackProgress) {

            onBackPressed(); 
        } else if (view.getId() == R.id.share_whatsapp) {
            // Each share button passes its own ShareTarget to a new ShareSheetFragment, while
            // social_more opens the full sheet with the same data.
            ShareTarget type = ShareTarget.valueOf(ShareTarget.WHATSAPP.name());
            new ShareSheetFragment().startShare(this, data, type);
        } else if (view.getId() == R.id.share_facebook) {
            ShareTarget type = ShareTarget.valueOf(ShareTarget.FACEBOOK.name());
            new ShareSheetFragment().startShare(this, data, type);
        } else if (view.getId() == R.id.share_twitter) {
            ShareTarget type = ShareTarget.valueOf(ShareTarget.TWITTER.name());
            new ShareSheetFragment().startShare(this, data, type);
        } else if (view.getId() == R.id.social_more) {
            ShareSheetFragment bottomShareFragment = ShareSheetFragment.newInstance(data);
            bottomShareFragment.show(getSupportFragmentManager(), bottomShareFragment.getTag());
        } else if (view.getId() == R.id.epg_btn) {

            // The EPG dialog opens only when the stream has a non-blank epgUrl. The dialog
            // receives the whole intentBundle rather than the URL.
            String url = isStreamDataValid(streamData) && !TextUtils.isEmpty(streamData.details.epgUrl) ? streamData.details.epgUrl.trim() : "";
            if (!TextUtils.isEmpty(url)) {

                WebViewDialogFragment fragment = WebViewDialogFragment.newInstance(intentBundle);
                fragment.show(getSupportFragmentManager(), fragment.getTag());
            }
        } else if (view.getId() == R.id.download_btn) {
            // Premium users download directly whenever a URL exists.
            boolean isPremium = PrefsStore.hasPremium(this);
            String url = isStreamDataValid(streamData) && !TextUtils.isEmpty(streamData.details.downloadUrl) ? streamData.details.downloadUrl.trim() : "";
            String title = intentBundle.getString("title", "");
            String b_url = intentBundle.getString("b_url", "");
            if (isPremium) {
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.startDownload(this, url);
                    SearchHistoryUtils.recordDownload(this, title, b_url);
                }
            } else if (isAdAllowed() && (isPremiumEnabled() || (isFlagEnabled() && (!(isStreamDataValid(streamData) && streamData.details.flags != null && streamData.details.flags.hideRewardedButton))))) {

                PremiumDialog fragment = PremiumDialog.newInstance(intentBundle);
                fragment.show(getSupportFragmentManager(), fragment.getTag());
            } else if (!TextUtils.isEmpty(url)) {

                AppUtils.startDownload(this, url);
                SearchHistoryUtils.recordDownload(this, title, b_url);
            }
        }
    }

}
