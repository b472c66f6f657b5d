package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.config.feeds.FeedCategory;
import app.config.feeds.FeedDefaults;
import app.config.feeds.FeedItem;
import app.config.feeds.FeedSection;
import app.data.AppRepository;
import app.data.model.entity.BaseStat;
import app.data.model.entity.DetailRecord;
import app.notify.PrefsStore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Static access to the remote config. Each getter reads one key; until the defaults are set by
 * initRemoteConfig the values are empty, false or 0.
 */
public final class AppConfig {
    /** Config syncs run one after another, on one thread for the whole app. */
    private static final Executor CONFIG_SYNC = Executors.newSingleThreadExecutor();

    /**
     * Sets the in-app defaults (res/xml/remote_config_defaults), then fetches and activates.
     */
    public static void initRemoteConfig(Context context) {
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(CONFIG_SYNC, new ConfigSyncListener(context.getApplicationContext()));
    }

    /**
     * Rebuilds the home feeds from the feeds JSON (remote app_module_feeds_json): its categories in
     * order, numbered from 1, and their feeds with fixed ids so that stored entries keep their feed.
     * The modules' content and paging state are reset first (ResetTask). An empty JSON keeps the feeds.
     * Once the feeds are stored, home_feeds_updated changes, and the home tabs reload.
     */
    public static void refreshModules(Context context, String feedsJson) {
        AppRepository repository = ((MyApplication) context.getApplicationContext()).getRepository();
        new ResetTask(context, repository).run();
        if (TextUtils.isEmpty(feedsJson)) {
            return;
        }
        FeedDefaults defaults = new Gson().fromJson(feedsJson, FeedDefaults.class);
        List<BaseStat> categories = new ArrayList<>();
        List<DetailRecord> feeds = new ArrayList<>();
        for (FeedSection section : defaults.defaultsFeeds) {
            for (FeedCategory feedCategory : section.categories) {
                BaseStat category = new BaseStat();
                category.priority = categories.size() + 1;
                category.label = feedCategory.title;
                category.flags = feedCategory.expanded ? 1 : 0;
                categories.add(category);
                if (feedCategory.feeds == null) {
                    continue;
                }
                for (FeedItem item : feedCategory.feeds) {
                    DetailRecord feed = new DetailRecord();
                    feed.id = feeds.size() + 1;
                    feed.type = category.priority;
                    feed.name = item.name;
                    feed.title = item.url;
                    feed.summary = item.web;
                    feed.source = item.googleBlogId;
                    feed.dateFormat = item.orderBy;
                    feed.attempts = item.json ? 1 : 0;
                    feed.minVersion = item.fetch ? 1 : 0;
                    feed.maxVersion = item.notify ? 1 : 0;
                    feed.mode = item.search ? 1 : 0;
                    feed.enabled = item.showInHome ? 1 : 0;
                    feed.visible = item.visitWeb ? 1 : 0;
                    feeds.add(feed);
                }
            }
        }
        AppDatabase database = repository.database;
        database.feedCategoryDao().deleteAll();
        database.feedCategoryDao().insertAll(categories);
        database.feedDao().clearEntries();
        database.feedDao().updateEntries(feeds);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("home_feeds_updated", System.currentTimeMillis()).apply();
    }

    public static String getAppPackageName() {
        return FirebaseRemoteConfig.getInstance().getString("app_package_name");
    }

    public static String getAppContactEmail() {
        return FirebaseRemoteConfig.getInstance().getString("app_contact_email");
    }

    public static String getAppContactEmailMuv() {
        return FirebaseRemoteConfig.getInstance().getString("app_contact_email_muv");
    }

    public static String getReportEmail() {
        return FirebaseRemoteConfig.getInstance().getString("app_report_email");
    }

    public static String getAppDynamicLinkDomain() {
        return FirebaseRemoteConfig.getInstance().getString("app_dynamic_link_domain");
    }

    public static String getAppPremiumDialogJson() {
        return FirebaseRemoteConfig.getInstance().getString("app_premium_dialog_json");
    }

    public static String getAppUnsafeWordsJson() {
        return FirebaseRemoteConfig.getInstance().getString("app_unsafe_words_json");
    }

    public static String getModuleVideoJson() {
        return FirebaseRemoteConfig.getInstance().getString("app_module_video_json");
    }

    public static String getModuleMubJson() {
        return FirebaseRemoteConfig.getInstance().getString("app_module_mub_json");
    }

    public static String getModuleMuvJson() {
        return FirebaseRemoteConfig.getInstance().getString("app_module_muv_json");
    }

    public static String getApiAndroidDeveloperKey() {
        return FirebaseRemoteConfig.getInstance().getString("api_android_developer_key");
    }

    public static int getApiWpPerPage() {
        return (int) FirebaseRemoteConfig.getInstance().getLong("api_wp_per_page");
    }

    public static int getApiWpMubPerPage() {
        return (int) FirebaseRemoteConfig.getInstance().getLong("api_wp_mub_per_page");
    }

    public static int getApiWpMuvPerPage() {
        return (int) FirebaseRemoteConfig.getInstance().getLong("api_wp_muv_per_page");
    }

    public static int getApiWpRelatedPerPage() {
        return (int) FirebaseRemoteConfig.getInstance().getLong("api_wp_related_per_page");
    }

    public static boolean isShowMuvTitle() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_show_muv_title");
    }

    public static boolean isShowDateModules() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_show_date_modules");
    }

    public static boolean isShowPlayButton() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_show_play_button");
    }

    public static boolean isShowFullscreenButton() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_show_fullscreen_button");
    }

    public static boolean isShowFullscreenBanner() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_show_fullscreen_banner");
    }

    public static boolean isReduceVpDragSensitivity() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_reduce_vp_drag_sensitivity");
    }

    public static boolean isCustomTabEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_custom_tab_enabled");
    }

    public static boolean isUseCustomWebview() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_use_custom_webview");
    }

    public static boolean isShowInterstitialMainActivity() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_show_interstitial_main_activity");
    }

    public static boolean isShowInterstitialOnceMainActivity() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_show_interstitial_once_main_activity");
    }

    public static String getInterstitialNetwork() {
        return FirebaseRemoteConfig.getInstance().getString("default_interstitial_ads_main_activity");
    }

    public static String getDefaultInterstitialEntryDetail() {
        return FirebaseRemoteConfig.getInstance().getString("default_interstitial_ads_entry_detail");
    }

    public static String getAdmobInterstitialEntryDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("admob_interstitial_id_entry_detail");
    }

    public static String getFacebookInterstitialEntryDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("facebook_interstitial_id_entry_detail");
    }

    public static String getMopubInterstitialEntryDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_interstitial_id_entry_detail");
    }

    public static String getAdmobBannerFullscreenId() {
        return FirebaseRemoteConfig.getInstance().getString("admob_banner_id_fullscreen");
    }

    public static String getFacebookBannerFullscreenId() {
        return FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_fullscreen");
    }

    public static String getMopubBannerFullscreenId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_fullscreen");
    }

    public static String getAdmobBannerWebviewId() {
        return FirebaseRemoteConfig.getInstance().getString("admob_banner_id_webview");
    }

    public static String getDefaultBannerRectangleWpPostDetail() {
        return FirebaseRemoteConfig.getInstance().getString("default_banner_ads_rectangle_wp_post_detail");
    }

    public static String getDefaultBannerRectangleWpPostDetailYt() {
        return FirebaseRemoteConfig.getInstance().getString("default_banner_ads_rectangle_wp_post_detail_yt");
    }

    public static String getAdmobBannerRectangleWpPostDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("admob_banner_id_rectangle_wp_post_detail");
    }

    public static String getFacebookBannerRectangleWpPostDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_rectangle_wp_post_detail");
    }

    public static String getMopubBannerRectangleWpPostDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_rectangle_wp_post_detail");
    }

    public static String getAdmobBannerWpPostDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("admob_banner_id_wp_post_detail");
    }

    public static String getFacebookBannerWpPostDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_wp_post_detail");
    }

    public static String getMopubBannerWpPostDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_wp_post_detail");
    }

    public static String getMopubNativeEntryListId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_native_id_entry_list");
    }

    public static String getMopubNativeWpPostListId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_native_id_wp_post_list");
    }

    public static String getMopubNativeWpPostDetailId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_native_id_wp_post_detail");
    }

    /**
     * Native ads are shown only when the remote flag is set and the user has no subscription.
     */
    public static boolean shouldShowNativeEntryList(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean("show_native_entry_list") && !PrefsStore.hasSubscription(context);
    }

    public static boolean shouldShowNativeWpPostList(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean("show_native_wp_post_list") && !PrefsStore.hasSubscription(context);
    }

    public static boolean shouldShowNativeWpPostDetail(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean("show_native_wp_post_detail") && !PrefsStore.hasSubscription(context);
    }

    public static boolean shouldShowNativeWpPostDetailYt(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean("show_native_wp_post_detail_yt") && !PrefsStore.hasSubscription(context);
    }
}
