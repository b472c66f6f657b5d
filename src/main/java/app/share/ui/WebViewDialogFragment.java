/*
 * Shows a stream's EPG page in a bottom-sheet WebView. onCreate decodes the stream entry from the
 * "x_stream_data" argument as JSON and derives the page URL and user agent from it. onCreateView
 * then configures the WebView and replaces "$date" in the URL. It loads that URL directly, or,
 * when the entry carries a referer, hands the entry to ParseArticleRunnable on a background
 * thread. Links tapped in the page are sent out of the sheet instead of being followed in place. A
 * temporary banner-hide preference is set on start and cleared in onDestroy, which also tears down
 * the WebView.
 */
package app.share.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppConfig;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.stream.model.VideoEntry;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.gson.Gson;
import com.garnetec.app.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import java.util.Objects;

public class WebViewDialogFragment extends BottomSheetDialogFragment {
    /**
     * Filled in onCreate from the stream entry, or with a fixed desktop browser string when the
     * entry has none; onCreateView applies it to the WebView settings.
     */
    public String userAgent;
    /**
     * Starts empty so the "$date" check and loadUrl in onCreateView never see null when no
     * arguments bundle was given.
     */
    public String url = "";
    public VideoEntry streamData;
    public WebView webView;
    public ProgressBar progressBar;

    public static WebViewDialogFragment newInstance(@Nullable Bundle bundle) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True only when both the entry and its details object are present; every read of details in
     * this class goes through this check first.
     */
    public final boolean hasStreamData(VideoEntry streamData) {
        return !(streamData == null || streamData.details == null);
    }

    /**
     * Never returns null. A missing entry, missing details, or a null or empty referer all give
     * "", which onCreateView treats as the direct-load case.
     */
    public final String getStreamReferrer(VideoEntry streamData) {
        if (hasStreamData(streamData) && !TextUtils.isEmpty(streamData.details.referer)) {
            return streamData.details.referer;
        }
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sheet theme follows the app's dark-mode check and is set here, before the dialog
        // itself is created.
        int theme = AppUtils.isDarkTheme(requireContext()) ? R.style.BottomSheetDialogTheme_Dark : R.style.BottomSheetDialogTheme_Light;
        setStyle(0, theme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            VideoEntry parsed = null;
            try {
                // A missing key gives a null string, which Gson turns into a null entry; malformed
                // JSON throws and is caught, also leaving the entry null, so url and userAgent
                // fall back to "".
                parsed = new Gson().fromJson(bundle.getString("x_stream_data"), VideoEntry.class);
            } catch (Exception ignored) {
                // leave the stream data empty when it cannot be parsed
            }
            this.streamData = parsed;
            // The EPG URL is trimmed, so a value ending in a space or newline loses it before
            // "$date" substitution and loading.
            this.url = hasStreamData(streamData) && !TextUtils.isEmpty(streamData.details.epgUrl) ? streamData.details.epgUrl.trim() : "";
            userAgent = hasStreamData(streamData) && !TextUtils.isEmpty(streamData.details.userAgent) ? streamData.details.userAgent : "";
        }
        // Also runs when there is no arguments bundle at all, so the WebView always gets a
        // non-empty user agent.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36";
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_dialog_webview, container, false);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.webView = view.findViewById(R.id.webView);
        // First-party cookie acceptance is set on the shared CookieManager and so stays in effect
        // beyond this sheet; third-party acceptance is set for this WebView only.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for page scripts, while zoom controls and form-data
        // saving are off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(userAgent);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSaveFormData(false);
        webSettings.setMediaPlaybackRequiresUserGesture(true); // dont allow auto play
        // The WebResourceRequest-based client is used when AppUtils reports support for it,
        // otherwise the String-URL client; both send tapped links out of the sheet.
        webView.setWebViewClient(AppUtils.supportsWebResourceRequest() ? new UrlRequestWebViewClient() : new UrlWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        // Every "$date" occurrence is replaced, because String.replace swaps all matches, with
        // today's date as yyyy-MM-dd in the default locale. The substituted url field is what
        // loadUrl receives.
        if (url.contains("$date")) {
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            url = url.replace("$date", currentDate);
        }
        // With a referer, nothing is loaded into the WebView here; the stream entry goes to
        // ParseArticleRunnable together with this fragment instead.
        if (!TextUtils.isEmpty(getStreamReferrer(streamData))) {
            parseArticleAsync(streamData);
        } else {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flag that onStart set to true, so the temporary banner hide ends together
        // with the sheet.
        PrefsStore.setTemporaryHideBanner(requireContext(), false);
        // Teardown errors are swallowed. Once it completes, webView is null, so the onPause and
        // onResume guards skip it.
        try {
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.setWebChromeClient(null);
                // Blanking and pausing the page before destroy stops its scripts and media first.
                webView.loadUrl("about:blank");
                webView.onPause();//pause
                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {
            // do nothing
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PrefsStore.setTemporaryHideBanner(requireContext(), true);
    }

    /**
     * Runs {@link ParseArticleRunnable} on a background executor
     *
     * @param streamData
     */
    private void parseArticleAsync(final VideoEntry streamData) {
        // The single-thread executor runs just this one task. shutdown lets that task finish, then
        // ends the thread and rejects any later submissions.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorService diskIO = Executors.newFixedThreadPool(3);
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        executor.execute(new ParseArticleRunnable(this, streamData));
        executor.shutdown();
    }

    /**
     * Fetches a document, sending the referrer only when one is given
     *
     * @return the fetched document
     */
    public final Document fetchDocument(final String url, final String referrer, final String userAgent) throws IOException {
        // Both branches connect the same way, follow redirects and wait up to 120 s (120000 ms)
        // before timing out; only a non-empty referrer adds the Referer header. Network or HTTP
        // failures from get() propagate as IOException.
        if (!TextUtils.isEmpty(referrer)) {
            Connection connection = Jsoup.connect(url);
            // Cannot throw here, since a non-empty referrer is never null.
            Objects.requireNonNull(referrer, "Referrer must not be null");
            connection.header("Referer", referrer);
            connection.userAgent(userAgent);
            connection.followRedirects(true);
            connection.timeout((int) TimeUnit.SECONDS.toMillis(120L));
            return connection.get();
        }
        Connection connection = Jsoup.connect(url);
        connection.userAgent(userAgent);
        connection.followRedirects(true);
        connection.timeout((int) TimeUnit.SECONDS.toMillis(120L));
        return connection.get();
    }

    /**
     * Mirrors page-load progress (0–100) on the bar, hiding it at exactly 100 and showing it for
     * any other value; any exception from the bar is ignored.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (final Exception ignored) {
                // ignore issue with setProgress
            }
        }
    }

    /**
     * Every navigation the WebView asks about is opened outside the sheet: in the app's custom
     * WebView when AppConfig enables it, else through AppUtils.openUrl. Returning true stops this
     * sheet's WebView from loading the link itself.
     */
    public class UrlWebViewClient extends WebViewClient {
        @Override()
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (AppConfig.isUseCustomWebview()) {
                AppUtils.openInCustomWebView(requireActivity(), url);
            } else {
                AppUtils.openUrl(requireActivity(), url);
            }
            return true;
        }

        /**
         * Only defers to the base class; there is no extra page-start or page-finish handling.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Same routing as UrlWebViewClient, but it takes the URL from the WebResourceRequest overload.
     */
    public class UrlRequestWebViewClient extends WebViewClient {
        @Override()
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (AppConfig.isUseCustomWebview()) {
                AppUtils.openInCustomWebView(requireActivity(), request.getUrl().toString());
            } else {
                AppUtils.openUrl(requireActivity(), request.getUrl().toString());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * The EPG page is reduced to its selected content only when the stream sets is_epg_css.
     */
    public final boolean hasParserRules(VideoEntry streamData) {
        // True only when the entry and its details exist and details.isEpgCss is set.
        return hasStreamData(streamData) && streamData.details.isEpgCss;
    }

    public final String getContentSelector(VideoEntry streamData) {
        // Returns the CSS query only under hasParserRules and when it is non-empty; otherwise "",
        // including when the rules flag is on but the query is missing.
        return hasParserRules(streamData) && !TextUtils.isEmpty(streamData.details.epgCssQuery) ? streamData.details.epgCssQuery : "";
    }
}
