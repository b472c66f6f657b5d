/*
 * Handles the end of a Remote Config fetch: when the task succeeded, it copies remote flags and
 * limits into default shared preferences and reseeds local module data whose JSON version has
 * changed. After the first three unguarded writes, each section (module feeds, video, MUB, MUV,
 * YouTube base URL, push app id) has its own try block, so a failure in one does not stop the
 * later ones. Each module section takes JSON from AppConfig or falls back to a named file. It
 * compares that JSON's version field with the stored one, and only on a difference replaces
 * database rows and then saves the new version. A failed task changes nothing.
 */
package app.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.api.youtube.YoutubeApi;
import app.data.AdLoader;
import app.data.AppRepository;
import app.data.model.CountEntry;
import app.data.model.LabeledEntry;
import app.data.model.RangeEntry;
import app.config.feeds.FeedDefaults;
import com.media.app.model.feed.v1.FeedConfig;
import com.media.app.model.feed.v2.MuvFeedConfig;
import app.feed.config.v3.ModuleConfig;
import app.notify.AppUtils;
import app.notify.PrefsStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.garnetec.app.MyApplication;

import java.util.List;
import java.util.Objects;

public final class ConfigSyncListener implements OnCompleteListener<Boolean> {
    public final Context context;

    public ConfigSyncListener(Context context) {
        this.context = context;
    }

    /**
     * The context must be the MyApplication instance, because the module sections cast it to reach
     * the repository; any other context makes those sections fail inside their catch blocks.
     */
    @Override
    public void onComplete(Task<Boolean> task) {
        final Context context = this.context;
        if (task.isSuccessful()) {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Copied into preferences so other code can read the value without going through
            // Remote Config.
            final boolean initializeAdmob = remoteConfig.getBoolean("is_initialize_admob");
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_initialize_admob", initializeAdmob)
                    .apply();
            // Limits under 100, including the 0 returned for an unset key, fall back to 500; for
            // example 50 becomes 500 and 250 stays 250.
            int limit = (int) remoteConfig.getLong("app_items_storage_limit");
            if (limit < 100) {
                limit = 500;
            }
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt("items_storage_limit", limit)
                    .apply();
            // PeriodicSyncScheduler reads this preference to choose between asking for consent and
            // continuing startup directly.
            final boolean showConsent = remoteConfig.getBoolean("is_ask_for_user_data_consent");
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_ask_for_user_data_consent", showConsent)
                    .apply();
            // check if we should update or remove modules list from RemoteConfig
            FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
            // The feed JSON is read once here and passed unchanged to AppConfig.refreshModules in
            // either refresh branch below.
            try {
                final String newFeedJson = remote.getString("app_module_feeds_json");
                final boolean newIsSafe = remote.getBoolean("is_safe_country");
                final boolean oldIsSafe = PrefsStore.isSafeCountry(context);
                // Objects.equals on the boxed booleans is a plain value comparison, so changedCode
                // is true only when the safe-country flag flipped.
                final boolean changedCode = !Objects.equals(newIsSafe, oldIsSafe);
                boolean changedJson = false;
                // Stays empty when the remote JSON is empty or has no version. With a stored
                // version of "" and no remote version, the two strings match and changedJson stays
                // false.
                String newJsonVersion = "";
                if (!TextUtils.isEmpty(newFeedJson)) {
                    final Gson gson = new Gson();
                    final Object fromJson = gson.fromJson(newFeedJson, FeedDefaults.class);
                    final FeedDefaults defaults = FeedDefaults.class
                            .cast(fromJson);
                    final String oldJsonVersion = PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("module_feeds_json_version", "");
                    // The version is trimmed before comparing, so " 3 " and a stored "3" count as
                    // unchanged.
                    if (!TextUtils.isEmpty(defaults.version)) {
                        newJsonVersion = defaults.version.trim();
                    }
                    changedJson = !newJsonVersion.equals(oldJsonVersion);
                }
                // The new flag is saved before either refresh, so it is already stored when
                // refreshModules runs.
                if (changedCode) {
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putBoolean("is_safe_country", newIsSafe)
                            .apply();
                }
                if (changedJson) {
                    // save the module json data version
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putString("module_feeds_json_version", newJsonVersion)
                            .apply();
                    // updating remote module info
                    AppConfig.refreshModules(context, newFeedJson);
                } else if (changedCode) {
                    // A flipped safe-country flag alone still rebuilds modules from the current
                    // JSON, but the stored JSON version is left as it was.
                    AppConfig.refreshModules(context, newFeedJson);
                }
            } catch (Exception e1) {
            }
            // check videos config
            try {
                // The enable flag is saved even when the version check below finds nothing to
                // update.
                final boolean isVideoEnabled = remote.getBoolean("is_enable_video_module");
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean("enable_video_module", isVideoEnabled)
                        .apply();
                // JSON from AppConfig wins; the named file is used only when AppConfig returns an
                // empty string.
                String videoModuleJson = AppConfig.getModuleVideoJson();
                if (TextUtils.isEmpty(videoModuleJson)) {
                    videoModuleJson = AppUtils.loadJsonFile(context, "module_video.json");
                }
                if (!TextUtils.isEmpty(videoModuleJson)) {
                    // if json version differs then update entries
                    final Gson gson = new Gson();
                    final ModuleConfig videoConfig = gson.fromJson(videoModuleJson, ModuleConfig.class);
                    final String currentVersion = PrefsStore.getModuleVideoJsonVersion(context);
                    final String newVersion = videoConfig.version;
                    // The new version is saved only after the entries are inserted, so if parsing
                    // or inserting throws, the old version stays and the next fetch tries again.
                    if (!newVersion.equals(currentVersion)) {
                        // update entries
                        AppRepository dataHolder = ((MyApplication) context).getRepository();
                        // Unlike the MUB and MUV sections, existing labeled entries are not
                        // deleted first, so what happens to rows that already exist depends on
                        // insertAll.
                        final List<LabeledEntry> entries = AdLoader.parseVideoEntries(context, dataHolder.database, videoModuleJson);
                        dataHolder.database.labeledEntryDao().insertAll(entries);
                        // updating version
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putString("module_video_json_version", newVersion)
                                .apply();
                    }
                }
            } catch (Exception e1) {
            }
            // check MUB config
            try {
                final boolean isEnableMubModule = remote.getBoolean("is_enable_mub_module");
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean("enable_mub_module", isEnableMubModule)
                        .apply();
                String mubJson = AppConfig.getModuleMubJson();
                if (TextUtils.isEmpty(mubJson)) {
                    mubJson = AppUtils.loadJsonFile(context, "module_mub.json");
                }
                if (!TextUtils.isEmpty(mubJson)) {
                    // if json version differs then update entries
                    final Gson gson = new Gson();
                    final FeedConfig muvFeedConfig = gson.fromJson(mubJson, FeedConfig.class);
                    final String currentVersion = PrefsStore.getModuleMubJsonVersion(context);
                    final String newVersion = muvFeedConfig.version;
                    if (!newVersion.equals(currentVersion)) {
                        // insert entries and update json version
                        AppRepository dataHolder = ((MyApplication) context).getRepository();
                        // The table is emptied before parsing. If parsing then throws, the table
                        // stays empty and the version is not saved, so the next successful fetch
                        // fills it again.
                        dataHolder.database.rangeEntryDao().deleteAll();
                        // MUB JSON is parsed as the v1 FeedConfig, while the MUV section uses the
                        // v2 MuvFeedConfig.
                        final List<RangeEntry> entries = AdLoader.parseRangeEntries(context, mubJson);
                        dataHolder.database.rangeEntryDao().insertAll(entries);
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .putString("module_mub_json_version", newVersion)
                                .apply();
                    }
                }
            } catch (Exception e1) {
            }
            // check MUV config
            try {
                // is enable muv module
                final boolean isEnableMuvModule = remote.getBoolean("is_enable_muv_module");
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean("enable_muv_module", isEnableMuvModule)
                        .apply();
                String muvJson = AppConfig.getModuleMuvJson();
                if (TextUtils.isEmpty(muvJson)) {
                    muvJson = AppUtils.loadJsonFile(context, "module_muv.json");
                }
                if (!TextUtils.isEmpty(muvJson)) {
                    // if json version differs then update entries
                    final Gson gson = new Gson();
                    final MuvFeedConfig muvFeedConfig = gson.fromJson(muvJson,
                            MuvFeedConfig.class);
                    final String currentVersion = PrefsStore.getModuleMuvJsonVersion(context);
                    final String newVersion = muvFeedConfig.version;
                    if (!newVersion.equals(currentVersion)) {
                        // insert entries and update json version
                        AppRepository dataHolder = ((MyApplication) context).getRepository();
                        // Same clear-then-insert order as the MUB section, here for count entries.
                        dataHolder.database.countEntryDao().deleteAll();
                        final List<CountEntry> entries = AdLoader.parseCountEntries(context, muvJson);
                        dataHolder.database.countEntryDao().insertAll(entries);
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .putString("module_muv_json_version", newVersion)
                                .apply();
                    }
                }
            } catch (Exception e1) {
            }
            // check Youtube base api
            try {
                // The trimmed value is used only for the blank check; the untrimmed string is what
                // gets compared and saved.
                final String youtubeApiBaseUrl = remote.getString("api_youtube_base_url");
                if (!TextUtils.isEmpty(youtubeApiBaseUrl.trim())) {
                    final String oldBaseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("youtube_api_base_url", "https://www.googleapis.com/youtube/v3/");
                    // The comparison uses the standard YouTube v3 URL when nothing is stored yet,
                    // so a remote value equal to that default writes nothing.
                    if (!youtubeApiBaseUrl.equals(oldBaseUrl)) {
                        // Clears the cached API instance so it is not reused with the old base
                        // URL.
                        YoutubeApi.instance = null;
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .putString("youtube_api_base_url", youtubeApiBaseUrl)
                                .apply();
                    }
                }
            } catch (Exception e1) {
            }
            // check Onesignal app id
            try {
                final String oneSignalId = remote.getString("app_onesignal_app_id");
                // A blank remote id leaves the stored id alone; otherwise it is saved under
                // onesignal_app_id_x only when it differs from what PrefsStore.getOneSignalAppId
                // returns.
                if (!TextUtils.isEmpty(oneSignalId.trim())) {
                    final String oldOneSignalId = PrefsStore.getOneSignalAppId(context);
                    if (!Objects.equals(oneSignalId, oldOneSignalId)) {
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .putString("onesignal_app_id_x", oneSignalId)
                                .apply();
                    }
                }
            } catch (Exception e1) {
            }
        }
    }
}
