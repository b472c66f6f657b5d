/*
 * Shows one feed entry in a WebView, styled with CSS built from theme colors and a font-size
 * setting, with a related-entries list and optional banner and interstitial ads. onCreateView
 * restores or reads the entry ID, configures the WebView and installs a WebViewClient that passes
 * navigations to routeUrl and loaded resources to handleResourceUrl. onViewCreated turns theme
 * attributes into hex colors and then starts EntryLoader, which queues work on the disk-IO
 * executor. The nested helpers hold the fragment through a WeakReference and check isAdded before
 * using it, so work that outlives the view does nothing. Listener registration is paired across
 * lifecycle callbacks: onResume with onStop for the context menu and downloads, and onResume with
 * onDestroyView for preferences.
 */
package app.feed.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.appodeal.ads.Appodeal;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;
import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.feed.EntryDetailActivity;
import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import app.ads.AdController;
import app.core.AppConfig;
import app.data.AdLoader;
import app.data.AppRepository;
import app.data.model.entity.PositionedStat;
import app.feed.related.RelatedEntriesAdapter;
import app.notify.AppExecutors;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.share.ui.ShareSheetFragment;
import app.ui.feed.entrydetail.EntryDetailFullScreenCallback;
import app.ui.feed.entrydetail.EntryDetailsFullScreenCallback;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Most state is public so the nested static helpers and tasks, which reach the fragment only
 * through a WeakReference, can read and write it directly.
 */
public class EntryDetailFragment extends Fragment implements RelatedEntriesAdapter.EntryClickListener {

    public TextView recommendedTitle;
    public WebView webView;
    public LinearLayout socialButtonsContainer;
    public RecyclerEmptyErrorView relatedList;
    public RelatedEntriesAdapter relatedAdapter;
    /**
     * Installed as the WebView's chrome client in onCreateView, built with the activity's normal
     * and fullscreen video layouts.
     */
    public AdController chromeClient;
    public static final int NO_AD_TYPE = 0;
    /**
     * Banner views; loadBannerAd creates at most one of them per call, depending on the configured
     * network, and destroyBannerAds releases them.
     */
    public com.google.android.gms.ads.AdView adMobBannerView;
    public AdView facebookBannerView;
    public MoPubView moPubBannerView;

    /**
     * Read from the activity intent's is_single_layout extra; when true, onViewCreated also queues
     * EntryLoadTask2.
     */
    public boolean singleLayout;
    /**
     * Created fresh in onCreateView; its diskIO executor runs entry loading and URL resolution off
     * the main thread.
     */
    public AppExecutors executors;
    public int loadStep;
    public int retryAttempts;

    /**
     * Registered in onResume and unregistered in onDestroyView rather than onPause, so it stays
     * active while the fragment is stopped but its view still exists.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PreferenceChangeListener(
            this);
    /**
     * Attached to the WebView in onResume and cleared in onStop.
     */
    public final DownloadListener downloadListener = new FileDownloadListener(this);

    /**
     * Starts at -1 and is passed into the share bundle unchanged until something assigns it.
     */
    public int shareEntryId = -1;
    public String entryTitle;
    public String entryUrl;
    public String entryDescription;
    public String customCss;
    /**
     * onCreateContextMenu builds no menu for links that start with this prefix.
     */
    public String baseUrl = "";
    public int entryId;
    public boolean goHome;
    /**
     * Colors of the form #RRGGBB, filled by onViewCreated from theme attributes and saved across
     * recreation; buildCustomCss splices them into the stylesheet.
     */
    public String bgHexColor = "";
    public String textHexColor = "";
    public String headerHexColor = "";
    public String subHeaderHexColor = "";
    public String feedTitleHexColor = "";
    public String linkHexColor = "";
    public String buttonHexColor = "";
    public String btnBorderHexColor = "";

    /**
     * onPrepareOptionsMenu treats 1 as bookmarked and any other value as not bookmarked.
     */
    public int bookmarkState;
    public int pendingState;

    /**
     * Decides what happens to a link the WebView is about to open, and returns true on every
     * branch, so an attached fragment always cancels the WebView's own navigation. The host comes
     * from the parsed URL. If java.net.URL rejects the string, as it does for schemes it has no
     * handler for, the whole string is used for the domain checks instead.
     */
    public static boolean routeUrl(EntryDetailFragment host, String urlToRoute) {
        String domain;
        try {
            URL url = new URL(urlToRoute);
            domain = url.getHost();
        } catch (Exception e) {
            domain = urlToRoute;
        }
        // Video links: the ID is pulled from the URL, or for vnd.youtube: links it is the text
        // after the prefix, so vnd.youtube:abcdefghijk gives abcdefghijk. Only an 11-character ID
        // opens the video; anything else goes to openUrl.
        if (domain.contains("youtube.com") || domain.contains("youtu.be") || urlToRoute.startsWith("vnd.youtube:")) {
            String videoId = AppUtils.getYoutubeVideoId(urlToRoute);
            if (urlToRoute.startsWith("vnd.youtube:")) {
                videoId = urlToRoute.replace("vnd.youtube:", "");
            }
            if (!TextUtils.isEmpty(videoId) && videoId.trim().length() == 11) {
                AppUtils.openYoutubeVideo(host.requireActivity(), videoId, 0);
            } else {
                host.openUrl(urlToRoute);
            }
            return true;
        } else if (domain.contains("instagram.com") || domain.contains("twitter.com") || urlToRoute.startsWith("whatsapp://") || urlToRoute.startsWith("mailto:") || (urlToRoute.startsWith("intent://") && urlToRoute.endsWith("end"))) {
            try {
                if (FirebaseRemoteConfig.getInstance().getBoolean("is_open_in_external_app")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToRoute));
                    // For each app target the full app package is tried first, and the second
                    // package is set when the first cannot be resolved; the second one is not
                    // checked before startActivity.
                    if (domain.contains("instagram.com")) {
                        intent.setPackage("com.instagram.android");
                        if (!AppUtils.canResolveIntent(intent, host.requireActivity())) {
                            intent.setPackage("com.instagram.lite");
                        }
                    } else if (domain.contains("twitter.com")) {
                        intent.setPackage("com.twitter.android");
                        if (!AppUtils.canResolveIntent(intent, host.requireActivity())) {
                            intent.setPackage("com.twitter.android.lite");
                        }
                    } else if (urlToRoute.startsWith("whatsapp://")) {
                        intent.setPackage("com.whatsapp");
                        if (!AppUtils.canResolveIntent(intent, host.requireActivity())) {
                            intent.setPackage("com.whatsapp.w4b");
                        }
                    } else if (urlToRoute.startsWith("mailto:")) {
                        // mailto: swaps the VIEW intent for SENDTO so that only mail handlers
                        // match.
                        intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(urlToRoute));
                    } else if (urlToRoute.startsWith("intent://") && urlToRoute.endsWith("end")) {
                        String[] sp = TextUtils.split(urlToRoute, "#");
                        int start = urlToRoute.indexOf("scheme=") + 7;
                        int end = urlToRoute.indexOf(";", start);
                        String scheme = urlToRoute.substring(start, end);
                        start = urlToRoute.indexOf("package=") + 8;
                        end = urlToRoute.indexOf(";", start);
                        String packageName = urlToRoute.substring(start, end);
                        String data = sp[0].replace("intent", scheme);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                        AppUtils.setIntentPackage(host.requireContext(), intent, packageName);
                    }
                    host.startActivity(intent);
                } else {
                    host.openUrl(urlToRoute);
                }
            } catch (Exception e) {
                host.openUrl(urlToRoute);
            }
            return true;
        } else {
            // Other links: the remote-config JSON list is checked against the entry's own URL, not
            // the clicked one. When the entry is listed, the click is consumed and nothing opens;
            // otherwise a ResolveUrlTask runs on disk IO with a resolver holding the clicked URL.
            if (!AppUtils.isInJsonList(host.entryUrl,
                    FirebaseRemoteConfig.getInstance().getString("webview_urls_to_override_json"))) {
                UrlResolver resolver = new UrlResolver(host, urlToRoute);
                try {
                    // The resolver's weak reference is read straight back, so the task is queued
                    // only while the fragment is still added; a failure to queue is ignored.
                    EntryDetailFragment ref = resolver.fragmentRef.get();
                    if (ref != null && ref.isAdded()) {
                        ref.executors.diskIO.execute(new ResolveUrlTask(resolver, ref));
                    }
                } catch (Exception ignored) {
                }
            }
            return true;
        }
    }

    /**
     * Watches the resources a page loads for a video-info request. When the decoded URL, such as
     * .../get_video_info?video_id=abcdefghijk&el=x, carries an 11-character ID between video_id=
     * and the next &, the entry is reloaded and the video opens natively.
     */
    public static void handleResourceUrl(EntryDetailFragment host, String urlString) {
        if (urlString.contains("youtube.com")) {
            try {
                String url = URLDecoder.decode(urlString, "UTF-8");
                if (url.contains("youtube.com/get_video_info")) {
                    int start = url.indexOf("video_id=") + 9;
                    int end = url.indexOf("&", start);
                    String videoId = url.substring(start, end);
                    if (!TextUtils.isEmpty(videoId) && videoId.trim().length() == 11) {
                        host.reloadEntry();
                        AppUtils.openYoutubeVideo(host.requireActivity(), videoId, 0);
                    }
                }
            } catch (Exception ignored) {
                // Reached on a decode error, or when no & follows video_id= (indexOf returns -1
                // and substring throws); the entry is reloaded and the original URL is opened
                // instead.
                host.reloadEntry();
                host.openUrl(urlString);
            }
        }
    }

    /**
     * Rebuilds customCss from scratch using the eight color fields and the font-size preference,
     * so it needs onViewCreated to have filled the colors first or the rules carry empty values.
     * Links keep the body text color and use the link color only for the underline.
     */
    public static void buildCustomCss(EntryDetailFragment host) {
        host.customCss = "body {background:" + host.bgHexColor + "!important;color:" + host.textHexColor
                + "!important;}";
        host.customCss = host.customCss + ".header_x a,h1,h2,h3,h4,h5,h6{color:" + host.headerHexColor
                + "!important;}";
        host.customCss = host.customCss + ".subheader_x{color:" + host.subHeaderHexColor + "!important;}";
        host.customCss = host.customCss + ".subheader_x #feedTitle{color:" + host.feedTitleHexColor
                + "!important;}";
        host.customCss = host.customCss + ".content_x a{color:" + host.textHexColor
                + ";text-decoration: underline;text-decoration-color:" + host.linkHexColor + ";}";
        host.customCss = host.customCss + ".buttonVisitWeb{border-color:" + host.btnBorderHexColor + ";color:"
                + host.buttonHexColor + "!important;}";
        // The stored setting must parse as an integer; a non-numeric value throws
        // NumberFormatException out of this method.
        int fontSize = Integer.parseInt(PrefsStore.getEntryDetailFontSize(host.requireContext()));
        // Font size setting index; any other value gets the default size.
        switch (fontSize) {
            // Each case picks a phone size and a larger tablet size: 0 gives 14/22px, 1 gives
            // 16/24, 3 gives 20/28, 4 gives 24/30, and anything else, including 2, gives 18/26.
            case 0:
                if (AppUtils.isTablet(host.requireContext())) {
                    host.customCss = host.customCss + "body{font-size:22px;}";
                } else {
                    host.customCss = host.customCss + "body{font-size:14px;}";
                }
                break;
            case 1:
                if (AppUtils.isTablet(host.requireContext())) {
                    host.customCss = host.customCss + "body{font-size:24px;}";
                } else {
                    host.customCss = host.customCss + "body{font-size:16px;}";
                }
                break;
            case 3:
                if (AppUtils.isTablet(host.requireContext())) {
                    host.customCss = host.customCss + "body{font-size:28px;}";
                } else {
                    host.customCss = host.customCss + "body{font-size:20px;}";
                }
                break;
            case 4:
                if (AppUtils.isTablet(host.requireContext())) {
                    host.customCss = host.customCss + "body{font-size:30px;}";
                } else {
                    host.customCss = host.customCss + "body{font-size:24px;}";
                }
                break;
            default:
                if (AppUtils.isTablet(host.requireContext())) {
                    host.customCss = host.customCss + "body{font-size:26px;}";
                } else {
                    host.customCss = host.customCss + "body{font-size:18px;}";
                }
                break;
        }
        if (TextUtils.isEmpty(host.customCss.trim())) {
            host.customCss = "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the options menu so that onPrepareOptionsMenu and onOptionsItemSelected are
        // called for this fragment.
        setHasOptionsMenu(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_entry_detail, container, false);
        // EntryLoader and routeUrl queue work on this object's diskIO executor, so it must exist
        // before onViewCreated runs.
        executors = new AppExecutors();
        // After recreation, the entry ID and colors come from the saved bundle, and onViewCreated
        // then recomputes the colors from the theme. On first creation the entry_id argument is
        // required, and requireArguments throws if there are no arguments.
        if (savedInstanceState != null) {
            entryId = savedInstanceState.getInt("entry_id");
            goHome = savedInstanceState.getBoolean("is_go_home");
            bgHexColor = savedInstanceState.getString("mBgHexColor", "");
            textHexColor = savedInstanceState.getString("mTextHexColor", "");
            headerHexColor = savedInstanceState.getString("mHeaderHexColor", "");
            subHeaderHexColor = savedInstanceState.getString("mSubHeaderHexColor", "");
            feedTitleHexColor = savedInstanceState.getString("mFeedTitleHexColor", "");
            linkHexColor = savedInstanceState.getString("mLinkHexColor", "");
            buttonHexColor = savedInstanceState.getString("mButtonHexColor", "");
            btnBorderHexColor = savedInstanceState.getString("mBtnBorderHexColor", "");
        } else {
            entryId = requireArguments().getInt("entry_id");
        }

        // When the intent has extras, they set singleLayout and override a restored goHome;
        // without extras, both keep their current values.
        Intent intent = requireActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            singleLayout = intent.getBooleanExtra("is_single_layout", false);
            goHome = intent.getBooleanExtra("is_go_home", false);
        }
        // These two layouts come from the host activity's view tree, not this fragment's layout,
        // and are handed to the AdController chrome client.
        final View videoLayout = requireActivity().findViewById(R.id.nonVideoFullscreenLayout);
        final ViewGroup fullVideoLayout = requireActivity().findViewById(R.id.videoFullscreenLayout);

        webView = rootView.findViewById(R.id.detailWebView);
        relatedList = rootView.findViewById(R.id.related_list);
        recommendedTitle = rootView.findViewById(R.id.recommended);
        socialButtonsContainer = rootView.findViewById(R.id.socialButtonsContainer);

        // Cookies, including third-party ones, are accepted; the third-party setting applies to a
        // specific WebView, so webView must be assigned first.
        CookieManager mgr = CookieManager.getInstance();
        mgr.setAcceptCookie(true);
        mgr.setAcceptThirdPartyCookies(webView, true);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on; whether media playback needs a user gesture comes
        // from the remote config flag is_media_require_user_gesture.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSaveFormData(false);
        settings.setMediaPlaybackRequiresUserGesture(FirebaseRemoteConfig.getInstance().getBoolean("is_media_require_user_gesture"));

        chromeClient = new AdController(videoLayout, fullVideoLayout) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Loading progress is not shown.
            }
        };
        chromeClient.fullscreenListener = new FullscreenToggle(EntryDetailFragment.this);

        webView.setWebChromeClient(chromeClient);
        // AppUtils.supportsWebResourceRequest chooses between a client overriding the
        // WebResourceRequest form of shouldOverrideUrlLoading and one overriding the String form;
        // both route through routeUrl and handleResourceUrl.
        webView.setWebViewClient(AppUtils.supportsWebResourceRequest() ? new ModernWebViewClient(this) : new LegacyWebViewClient(this));

        // This fragment serves as the adapter's click listener, and the list view is given the
        // recommended-title view.
        relatedAdapter = new RelatedEntriesAdapter(requireContext(), this);
        relatedList.setLayoutManager(new LinearLayoutManager(requireContext()));
        relatedList.setItemAnimator(new DefaultItemAnimator());
        relatedList.setAdapter(relatedAdapter);
        relatedList.setRecommendedTitleView(recommendedTitle);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each theme attribute is resolved into the same TypedValue and reduced to #RRGGBB by
        // masking off the alpha byte, so 0xFF202124 becomes #202124. The raw int, alpha included,
        // is used for the WebView background.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = requireActivity().getTheme();
        theme.resolveAttribute(R.attr.entryDetailBackground, typedValue, true);
        int bgColor = typedValue.data;
        bgHexColor = String.format("#%06X", (0xFFFFFF & bgColor));
        webView.setBackgroundColor(bgColor);

        theme.resolveAttribute(R.attr.entryDetailColor, typedValue, true);
        textHexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

        theme.resolveAttribute(R.attr.entryDetailHeaderColor, typedValue, true);
        headerHexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

        theme.resolveAttribute(R.attr.entryDetailSubHeaderColor, typedValue, true);
        subHeaderHexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

        theme.resolveAttribute(R.attr.entryDetailFeedTitleColor, typedValue, true);
        feedTitleHexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

        theme.resolveAttribute(R.attr.entryDetailLinkColor, typedValue, true);
        linkHexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

        theme.resolveAttribute(R.attr.entryDetailButtonColor, typedValue, true);
        buttonHexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

        theme.resolveAttribute(R.attr.entryDetailButtonBorderColor, typedValue, true);
        btnBorderHexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

        // In single layout, an extra EntryLoadTask2 is queued on disk IO before the regular entry
        // load.
        if (singleLayout) {
            executors.diskIO.execute(new EntryLoadTask2(this));
        }

        // EntryLoader queues an EntryLoadTask on disk IO only if the fragment is still added.
        new EntryLoader(this, entryId).loadEntry();
    }

    @Override
    public void onCreateContextMenu(@NotNull ContextMenu menu,
                                    @NotNull View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            if (v.getId() == R.id.detailWebView) {
                if (webView == null)
                    return;
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result.getExtra() == null)
                    return;
                String queryUrl = result.getExtra().trim();
                if (TextUtils.isEmpty(queryUrl)) {
                    return;
                }
                if (queryUrl.startsWith("file:///") ||
                        queryUrl.startsWith("comments://") ||
                        queryUrl.startsWith(baseUrl)) {
                    return;
                }
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // Item IDs 1, 2 and 3 are local to this menu; each item has its own listener
                    // bound to the pressed URL.
                    MenuItem goto1 = menu.add(Menu.NONE, 1, Menu.NONE,
                            getString(R.string.browse_open_in_browser));
                    goto1.setOnMenuItemClickListener(new OpenInBrowserListener(this, queryUrl));

                    MenuItem copyLink = menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.save));
                    copyLink.setOnMenuItemClickListener(new SaveLinkListener(this, queryUrl));

                    MenuItem share = menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.share));
                    share.setOnMenuItemClickListener(new MenuQueryClickListener(this, queryUrl));

                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates the toggle item's title and icon from bookmarkState each time the menu is prepared;
     * the icon is tinted after it is replaced.
     */
    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_toggle_bookmark);
        if (menuItem != null) {
            if (bookmarkState == 1) {
                menuItem.setTitle(R.string.context_toggle_un_bookmark).setIcon(R.drawable.ic_bookmark_24dp);
            } else {
                menuItem.setTitle(R.string.context_toggle_bookmark).setIcon(R.drawable.ic_bookmark_outline_24dp);
            }
            AppUtils.tintMenuItem(requireContext(), menuItem);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            reloadEntry();
            return true;
        } else if (item.getItemId() == R.id.menu_toggle_bookmark) {
            // The bookmark toggle runs ReadStateTask on a one-off single-thread executor; calling
            // shutdown right after execute still lets the queued task finish, then ends the
            // thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Executor diskIO = Executors.newFixedThreadPool(3);
            Handler mainThread = new Handler(Looper.getMainLooper());
            executor.execute(new ReadStateTask(this));
            executor.shutdown();
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            // Shares the current title, URL and description through a sheet shown in the child
            // fragment manager, which ties it to this fragment.
            ShareSheetFragment share =
                    ShareSheetFragment.newInstance(
                            AppUtils.buildShareBundle(shareEntryId, entryTitle, entryUrl,
                                    entryDescription, entryUrl, getString(R.string.scheme_my_app)));
            share.show(getChildFragmentManager(), share.getTag());
            return true;
        } else if (item.getItemId() == R.id.menu_open_in_browser) {
            openUrl(entryUrl);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Context menu and download handling are removed while stopped and re-attached in
        // onResume; the null check covers a WebView already destroyed in onDetach.
        if (webView != null) {
            unregisterForContextMenu(webView);
            webView.setDownloadListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
        // The AdMob banner is resumed here and paused in onPause.
        if (adMobBannerView != null)
            adMobBannerView.resume();

        if (webView != null) {
            registerForContextMenu(webView);
            webView.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void onPause() {
        if (adMobBannerView != null)
            adMobBannerView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The preference listener is removed and banners are released before super.onDestroyView,
        // while getView still returns the view, so the banner containers can be cleared.
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);
        destroyBannerAds();
        super.onDestroyView();
    }

    /**
     * Destroys whichever banners exist, empties the rectangle banner container and hides its
     * wrapper; any exception silently skips the remaining steps. The Facebook and MoPub references
     * are nulled so that a second call skips them.
     */
    public void destroyBannerAds() {
        try {
            if (adMobBannerView != null)
                adMobBannerView.destroy();
            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }
            if (moPubBannerView != null) {
                moPubBannerView.destroy();
                moPubBannerView = null;
            }
            if (getView() != null) {
                RelativeLayout bannerLayoutRect = getView().findViewById(R.id.bannerLayoutRectangle);
                if (bannerLayoutRect != null) {
                    bannerLayoutRect.removeAllViews();
                }
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The WebView is blanked, unhooked from its chrome client and destroyed here; setting webView
     * to null makes the null checks in the other callbacks skip it afterwards.
     */
    @Override
    public void onDetach() {
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.setWebChromeClient(null);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the entry ID, goHome and the eight colors survive recreation; onCreateView reads
        // them back with the same keys.
        outState.putInt("entry_id", entryId);
        outState.putBoolean("is_go_home", goHome);
        outState.putString("mBgHexColor", bgHexColor);
        outState.putString("mTextHexColor", textHexColor);
        outState.putString("mHeaderHexColor", headerHexColor);
        outState.putString("mSubHeaderHexColor", subHeaderHexColor);
        outState.putString("mFeedTitleHexColor", feedTitleHexColor);
        outState.putString("mLinkHexColor", linkHexColor);
        outState.putString("mButtonHexColor", buttonHexColor);
        outState.putString("mBtnBorderHexColor", btnBorderHexColor);
    }

    /**
     * Holds the fragment weakly so the client does not keep it reachable; when the fragment is
     * gone, detached or being removed, the default WebViewClient behavior applies.
     */
    public static class ModernWebViewClient extends WebViewClient {
        public final WeakReference<EntryDetailFragment> fragmentRef;

        public ModernWebViewClient(EntryDetailFragment host) {
            fragmentRef = new WeakReference<>(host);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            final EntryDetailFragment host = fragmentRef.get();
            // routeUrl and handleResourceUrl call requireActivity and requireContext, which throw
            // when the fragment is detached, hence the isAdded check first.
            if (host != null && host.isAdded() && !host.isRemoving()) {
                handleResourceUrl(host, url);
            }
            super.onLoadResource(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final EntryDetailFragment host = fragmentRef.get();
            if (host != null && host.isAdded() && !host.isRemoving()) {
                return routeUrl(host, request.getUrl().toString());
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Same routing as ModernWebViewClient, but it overrides the deprecated String-URL form of
     * shouldOverrideUrlLoading.
     */
    @SuppressWarnings("deprecation")
    public static class LegacyWebViewClient extends WebViewClient {
        public final WeakReference<EntryDetailFragment> fragmentRef;

        public LegacyWebViewClient(EntryDetailFragment host) {
            fragmentRef = new WeakReference<>(host);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            final EntryDetailFragment host = fragmentRef.get();
            if (host != null && host.isAdded() && !host.isRemoving()) {
                handleResourceUrl(host, url);
            }
            super.onLoadResource(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final EntryDetailFragment host = fragmentRef.get();
            if (host != null && host.isAdded() && !host.isRemoving()) {
                return routeUrl(host, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Carries a clicked URL and a weak fragment reference into ResolveUrlTask; fetchEntry looks up
     * the stored entry for that link.
     */
    public static class UrlResolver {
        public final WeakReference<EntryDetailFragment> fragmentRef;
        public final String url;

        public UrlResolver(EntryDetailFragment host, String url) {
            fragmentRef = new WeakReference<>(host);
            this.url = url;
        }

        /**
         * Returns null when the fragment is gone or not added, or when the lookup throws;
         * otherwise it returns whatever the repository gives for the link.
         */
        public final PositionedStat fetchEntry() {
            PositionedStat stat = null;
            try {
                final EntryDetailFragment host = fragmentRef.get();
                if (host != null && host.isAdded()) {
                    AppRepository repository = ((MyApplication) host.requireActivity()
                            .getApplicationContext()).getRepository();
                    String findUrl = url;
                    if (!TextUtils.isEmpty(findUrl) && findUrl.startsWith("https://")) {
                        findUrl = "http://" + url.substring(8);
                    }
                    stat = repository.getEntryByLink(findUrl);
                }
            } catch (Exception ignored) {
            }
            return stat;
        }
    }

    /**
     * Binds an entry ID to a weak fragment reference. loadEntry queues EntryLoadTask with itself
     * and the fragment; a detached fragment or a failed execute skips the load.
     */
    public static class EntryLoader {
        public final WeakReference<EntryDetailFragment> fragmentRef;
        public final int entryId;

        public EntryLoader(EntryDetailFragment host, int entryId) {
            fragmentRef = new WeakReference<>(host);
            this.entryId = entryId;
        }

        public void loadEntry() {
            try {
                EntryDetailFragment host = fragmentRef.get();
                if (host != null && host.isAdded()) {
                    host.executors.diskIO.execute(new EntryLoadTask(this, host));
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static class RelatedEntriesLoader {
        public final WeakReference<EntryDetailFragment> fragmentRef;

        public RelatedEntriesLoader(EntryDetailFragment host) {
            fragmentRef = new WeakReference<>(host);
        }

        /**
         * Runs the queries on the calling thread. It returns null if the fragment is gone,
         * detached or being removed, or if a query throws. A null first result is returned as is,
         * and the fallback result is returned without a size check.
         */
        public final List<PositionedStat> fetchRelatedEntries() {
            try {
                EntryDetailFragment host = fragmentRef.get();
                if (host != null && host.isAdded() && !host.isRemoving()) {
                    AppRepository repository = ((MyApplication) host.requireActivity()
                            .getApplicationContext()).getRepository();
                    List<PositionedStat> stats = repository.database.entryDao().getRelatedEntries(host.entryUrl, 5);
                    // With fewer than two results, the second query is used instead.
                    return stats != null && stats.size() < 2
                            ? repository.database.entryDao().getFallbackEntries(host.entryUrl, 5)
                            : stats;
                }
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    /**
     * Loads at most one rectangle banner into this view, picking the network from the remote
     * config string default_banner_ads_rectangle_entry_detail. Subscribers get no banner, and an
     * unrecognized network name loads nothing.
     */
    public final void loadBannerAd() {
        if (isAdded() && !isRemoving()) {
            final Context ctx = requireContext();
            final View view = requireView();
            if (PrefsStore.hasSubscription(ctx))
                return;

            switch (FirebaseRemoteConfig.getInstance().getString("default_banner_ads_rectangle_entry_detail")) {
                case "admob":
                    adMobBannerView = new com.google.android.gms.ads.AdView(ctx);
                    // A blank configured ad unit ID is replaced with a value written in the code;
                    // the created view is kept in a field so that destroyBannerAds can release it.
                    String id = FirebaseRemoteConfig.getInstance().getString("admob_banner_id_rectangle_entry_detail");
                    if (TextUtils.isEmpty(id.trim())) id = "ca-app-pub-0000000000000000/0000000000";
                    AdLoader.loadAdmobBanner(ctx, view, adMobBannerView, id);
                    break;
                case "facebook":
                    id = FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_rectangle_entry_detail");
                    if (TextUtils.isEmpty(id.trim())) id = "YOUR_FACEBOOK_PLACEMENT_ID";
                    facebookBannerView = new AdView(ctx, id, AdSize.RECTANGLE_HEIGHT_250);
                    AdLoader.loadFacebookBanner(ctx, view, facebookBannerView);
                    break;
                case "mopub":
                    moPubBannerView = new MoPubView(ctx);
                    id = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_rectangle_entry_detail");
                    if (TextUtils.isEmpty(id.trim())) id = "";
                    AdLoader.loadMopubBanner(ctx, view, moPubBannerView, id);
                    break;
                case "appodeal":
                    // No view field is kept for this network, so destroyBannerAds only clears its
                    // container.
                    AdLoader.loadAppodealBanner(requireActivity(), view);
                    break;
            }
        }
    }

    /**
     * Checks the interstitial held by the host activity for the network named by
     * AppConfig.getDefaultInterstitialEntryDetail. The result is false for a null activity,
     * another activity type or an unknown network name. For admob a non-null ad counts as ready,
     * while the other networks also ask the ad or SDK whether it is loaded.
     */
    public final boolean isInterstitialReady(Activity activity) {
        boolean isReady = false;
        if (activity != null) {
            if (activity instanceof EntryDetailActivity) {
                EntryDetailActivity host = (EntryDetailActivity) requireActivity();
                String network = AppConfig.getDefaultInterstitialEntryDetail();
                switch (network) {
                    case "admob":
                        isReady = host.admobInterstitial != null;
                        break;
                    case "facebook":
                        isReady = host.facebookInterstitial != null && host.facebookInterstitial.isAdLoaded();
                        break;
                    case "mopub":
                        isReady = host.mopubInterstitial != null && host.mopubInterstitial.isReady();
                        break;
                    case "appodeal":
                        isReady = Appodeal.isLoaded(Appodeal.INTERSTITIAL);
                        break;
                }
            } else if (activity instanceof EntryDetailsActivity) {
                EntryDetailsActivity host = (EntryDetailsActivity) requireActivity();
                String network = AppConfig.getDefaultInterstitialEntryDetail();
                switch (network) {
                    case "admob":
                        isReady = host.admobInterstitial != null;
                        break;
                    case "facebook":
                        isReady = host.facebookInterstitial != null && host.facebookInterstitial.isAdLoaded();
                        break;
                    case "mopub":
                        isReady = host.mopubInterstitial != null && host.mopubInterstitial.isReady();
                        break;
                    case "appodeal":
                        isReady = Appodeal.isLoaded(Appodeal.INTERSTITIAL);
                        break;
                }
            }
        }
        return isReady;
    }

    /**
     * Shows the configured network's interstitial from the matching activity, applying the same
     * readiness checks as isInterstitialReady; for admob, a full-screen callback bound to the
     * activity is attached before show.
     */
    public final void showInterstitialAd(Activity activity) {
        if (activity != null) {
            if (activity instanceof EntryDetailActivity) {
                EntryDetailActivity host = (EntryDetailActivity) activity;
                String network = AppConfig.getDefaultInterstitialEntryDetail();
                switch (network) {
                    case "admob":
                        if (host.admobInterstitial != null) {
                            host.admobInterstitial.setFullScreenContentCallback(new EntryDetailFullScreenCallback(host));
                            host.admobInterstitial.show(host);
                        }
                        break;
                    case "facebook":
                        if (host.facebookInterstitial != null && host.facebookInterstitial.isAdLoaded())
                            host.facebookInterstitial.show();
                        break;
                    case "mopub":
                        if (host.mopubInterstitial != null && host.mopubInterstitial.isReady())
                            host.mopubInterstitial.show();
                        break;
                    case "appodeal":
                        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL))
                            Appodeal.show(host, Appodeal.INTERSTITIAL);
                        break;
                }
            } else if (activity instanceof EntryDetailsActivity) {
                EntryDetailsActivity host = (EntryDetailsActivity) activity;
                String network = AppConfig.getDefaultInterstitialEntryDetail();
                switch (network) {
                    case "admob":
                        if (host.admobInterstitial != null) {
                            host.admobInterstitial.setFullScreenContentCallback(new EntryDetailsFullScreenCallback(host));
                            host.admobInterstitial.show(host);
                        }
                        break;
                    case "facebook":
                        if (host.facebookInterstitial != null && host.facebookInterstitial.isAdLoaded())
                            host.facebookInterstitial.show();
                        break;
                    case "mopub":
                        if (host.mopubInterstitial != null && host.mopubInterstitial.isReady())
                            host.mopubInterstitial.show();
                        break;
                    case "appodeal":
                        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL))
                            Appodeal.show(host, Appodeal.INTERSTITIAL);
                        break;
                }
            }
        }
    }

    /**
     * AppConfig.isUseCustomWebview chooses between an in-app web view and AppUtils.openUrl;
     * routeUrl and handleResourceUrl fall back here, as does the open-in-browser menu item.
     */
    public final void openUrl(String url) {
        if (AppConfig.isUseCustomWebview()) {
            AppUtils.openInCustomWebView(requireActivity(), url);
        } else {
            AppUtils.openUrl(requireActivity(), url);
        }
    }

    /**
     * Starts a fresh EntryLoader for the current entryId; called by the refresh item and by
     * handleResourceUrl.
     */
    public void reloadEntry() {
        new EntryLoader(this, entryId).loadEntry();
    }
}
