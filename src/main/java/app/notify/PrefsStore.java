package app.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garnetec.app.R;

import app.core.AppConfig;
import app.util.DataUtils;

/**
 * All getters read the default shared preferences. Setters that use DataUtils must write to that
 * same store, or the matching getters will not see the values.
 */
public class PrefsStore {

    public static boolean hasSubscription(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("has_subscription", false);
    }

    public static boolean hasPremium(Context context) {
        // An active subscription always counts as premium, so clearing has_premium leaves this
        // true while has_subscription is set.
        return hasSubscription(context) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("has_premium", false);
    }

    public static void setHasPremium(Context context, boolean state) {
        DataUtils.putBoolean(context, "has_premium", state);
    }

    public static String getEntryDetailFontSize(Context context) {
        // Stored as a string, not an int; "2" when never set.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("entry_detail_font_size", "2");
    }

    public static void setWpApiBaseUrl(Context context, String url) {
        DataUtils.putString(context, "wp_api_base_url", url);
    }

    public static String getWpApiBaseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("wp_api_base_url", "");
    }

    public static String getYoutubeNextPageToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("youtube_next_page_token", "");
    }

    public static void setYoutubeNextPageToken(Context context, String token) {
        DataUtils.putString(context, "youtube_next_page_token", token);
    }

    /**
     * Keys are prefix plus position with no separator; position 3 gives
     * "current_mub_page_number3". Writes use apply(), so they are visible in memory at once and
     * saved to disk later.
     */
    public static synchronized void setMubPageNumber(Context context, int position, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_mub_page_number" + position, value).apply();
    }

    /**
     * Defaults to 1, so an unset position starts at the first page.
     */
    public static int getMubPageNumber(Context context, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_mub_page_number" + position, 1);
    }

    public static synchronized void setMubPageNumberSearch(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_mub_page_number_search", value).apply();
    }

    public static int getMubPageNumberSearch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_mub_page_number_search", 1);
    }

    public static synchronized void setMubPageNumberRelated(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_mub_page_number_related", value).apply();
    }

    public static int getMubPageNumberRelated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_mub_page_number_related", 1);
    }

    public static synchronized void setWpPageNumberRelated(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_wp_page_number_related", value).apply();
    }

    public static synchronized void setMuvPageNumber(Context context, int position, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_muv_page_number" + position, value).apply();
    }

    public static int getMuvPageNumber(Context context, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_muv_page_number" + position, 1);
    }

    public static synchronized void setMuvPageNumberSearch(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_muv_page_number_search", value).apply();
    }

    public static int getMuvPageNumberSearch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_muv_page_number_search", 1);
    }

    public static synchronized void setMuvPageNumberRelated(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_muv_page_number_related", value).apply();
    }

    public static int getMuvPageNumberRelated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_muv_page_number_related", 1);
    }

    public static synchronized void setVideoPageNumber(Context context, int position, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_video_page_number" + position, value).apply();
    }

    public static int getVideoPageNumber(Context context, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_video_page_number" + position, 1);
    }

    public static synchronized void setVideoPageNumberSearch(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_video_page_number_search", value).apply();
    }

    public static int getVideoPageNumberSearch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_video_page_number_search", 1);
    }

    public static synchronized void setVideoPageNumberRelated(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_video_page_number_related", value).apply();
    }

    public static int getVideoPageNumberRelated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_video_page_number_related", 1);
    }

    /**
     * Loading flags default to false, so a position never written counts as not loading.
     */
    public static boolean isMubPageLoading(Context context, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("current_mub_page_loading" + position, false);
    }

    public static void setMubPageLoading(Context context, int position, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("current_mub_page_loading" + position, value).apply();
    }

    public static boolean isMuvPageLoading(Context context, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("current_muv_page_loading" + position, false);
    }

    public static void setMuvPageLoading(Context context, int position, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("current_muv_page_loading" + position, value).apply();
    }

    public static boolean isVideoPageLoading(Context context, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("current_video_page_loading" + position, false);
    }

    public static void setVideoPageLoading(Context context, int position, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("current_video_page_loading" + position, value).apply();
    }

    public static void setNavigationSelectedItem(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("navigation_selected_item", value).apply();
    }

    public static void setYoutubeSearching(Context context, boolean value) {
        DataUtils.putBoolean(context, "is_youtube_searching", value);
    }

    /**
     * Defaults to true when never written.
     */
    public static boolean isSafeCountry(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_safe_country", true);
    }

    public static String getWpVideoApiBaseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("wp_video_api_base_url", "");
    }

    public static String getModuleVideoJsonVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("module_video_json_version", "");
    }

    /**
     * The key differs from the one setYoutubeSearching writes. Position 0 reads
     * "is_youtube_searching0", never "is_youtube_searching".
     */
    public static boolean isYoutubeSearchingAt(Context context, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_youtube_searching" + position, false);
    }

    /**
     * Per-position token, separate from the unsuffixed "youtube_next_page_token"; empty when none
     * is stored.
     */
    public static String getYoutubeNextPageTokenAt(Context context, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("youtube_next_page_token" + position, "");
    }

    public static void setYoutubeNextPageTokenAt(Context context, int position, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("youtube_next_page_token" + position, value).apply();
    }

    public static synchronized void setFeedListPosition(Context context, int position, int scrollPosition) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_list_position_feed" + position, scrollPosition).apply();
    }

    /**
     * This key has an underscore before the position, so position 2 gives "is_feed_refreshed_2",
     * unlike the list-position keys.
     */
    public static void setFeedRefreshed(Context context, int position, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_feed_refreshed_" + position, value).apply();
    }

    public static void setCategoryRefreshed(Context context, int position, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_category_refreshed_" + position, value).apply();
    }

    public static synchronized void setCategoryListPosition(Context context, int position, int scrollPosition) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_list_position_cat" + position, scrollPosition).apply();
    }

    public static void setYoutubeSearchingAt(Context context, int position, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_youtube_searching" + position, value).apply();
    }

    public static String getModuleMubJsonVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("module_mub_json_version", "");
    }

    public static String getModuleMuvJsonVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("module_muv_json_version", "");
    }

    public static String getWpMubApiBaseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("wp_mub_api_base_url", "");
    }

    public static String getWpMuvApiBaseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("wp_muv_api_base_url", "");
    }

    public static boolean isMuvModuleEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_muv_module", false);
    }

    public static void toggleGlobalRefresh(Context context) {
        // Each call flips the stored flag, so the value always changes and registered change
        // listeners fire every time.
        boolean globalRefresh = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("global_refresh", false);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("global_refresh", globalRefresh).apply();
    }

    public static void toggleToolbarClicked(Context context) {
        boolean value = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("toolbar_clicked", false);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("toolbar_clicked", value).apply();
    }

    public static boolean isTemporaryHideBanner(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_temporary_hide_banner", false);
    }

    public static void setTemporaryHideBanner(Context context, boolean state) {
        DataUtils.putBoolean(context, "is_temporary_hide_banner", state);
    }

    /**
     * The time is stored exactly as the caller formats it.
     */
    public static void setOnInterstitialAdLoaded(Context context, String time) {
        DataUtils.putString(context, "on_interstitial_ad_loaded", time);
    }

    public static void setOnInterstitialAdOpened(Context context, String time) {
        DataUtils.putString(context, "on_interstitial_ad_opened", time);
    }

    public static void setOnInterstitialAdFailed(Context context, String time) {
        DataUtils.putString(context, "on_interstitial_ad_failed", time);
    }

    public static void setOnInterstitialAdClosed(Context context, String time) {
        DataUtils.putString(context, "on_interstitial_ad_closed", time);
    }

    public static void setOnRewardedAdOpened(Context context, String time) {
        DataUtils.putString(context, "on_rewarded_ad_opened", time);
    }

    public static void setOnRewardedAdClosed(Context context, String time) {
        DataUtils.putString(context, "on_rewarded_ad_closed", time);
    }

    /**
     * Set when an interstitial has closed and a waiting post is being opened.
     */
    public static void setInterstitialClosed(Context context, boolean value) {
        DataUtils.putBoolean(context, "is_interstitial_closed", value);
    }

    public static boolean isFullscreenAllowed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_fullscreen_allowed", false);
    }

    public static boolean isVideoLinkDisabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_video_link_disabled", false);
    }

    public static void setShowingConsentDialog(Context context, boolean value) {
        DataUtils.putBoolean(context, "is_showing_consent_dialog", value);
    }

    public static void setStreamActive(Context context, boolean value) {
        DataUtils.putBoolean(context, "is_stream_active", value);
    }

    public static String getOneSignalAppId(Context context) {
        try {
            // Falls back to the bundled string when the key is missing. The catch also covers a
            // value stored under another type, where getString throws ClassCastException.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("onesignal_app_id_x", context.getString(R.string.onesignal_app_id));
        } catch (Exception e) {
            return context.getString(R.string.onesignal_app_id);
        }
    }

    public static boolean areAppNotificationsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_notifications", true);
    }

    public static boolean isShowMuvTitle(Context context) {
        // The default comes from AppConfig, so it applies only until the key is written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_show_muv_title", AppConfig.isShowMuvTitle());
    }

    public static boolean hasConsent(Context context) {
        // Defaults to true when never written, like app_notifications.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("has_consent", true);
    }

    public static void registerPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        try {
            // SharedPreferences keeps only a weak reference to the listener, so callers must hold
            // it or it may stop firing. Failures are ignored.
            PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void unregisterPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        try {
            // Unregistering a listener that was never registered has no effect.
            PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
        } catch (Exception e) {
            // do nothing
        }
    }

    public static String getThemeApp(Context context) {
        // "TEAL" when no theme was ever chosen.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("theme_app", "TEAL");
    }

    /**
     * Set while a YouTube search (not a tab) fetches a page; cleared when the work ends.
     */
    public static boolean isYoutubeSearching(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_youtube_searching", false);
    }
}
