/*
 * Base activity for detail screens that reads two JSON configurations and starts background tasks
 * that save or clean watched entries. getFlussonicConfig parses the remote-config string
 * "flussonic_json" into a SecretConfig on every call, and getConfigValue and getTokenQuery read
 * from that result. loadStreamSettings parses the premium dialog JSON from AppConfig into a
 * ListConfig, which the three flag methods read. Each start*Task method runs one runnable on its
 * own new single-thread executor and then shuts that executor down. md5Hex turns a string into a
 * lowercase hex MD5 digest.
 */
package app.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.config.secrets.SecretConfig;
import app.config.secrets.SecretKey;
import app.core.AppConfig;
import app.listeners.BaseAdActivity;
import app.remote.reward.ListConfig;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.internal.Primitives;

public abstract class BaseDetailActivity extends BaseAdActivity {


    /**
     * Parses again on every call, with no caching, and returns null when reading or parsing
     * throws.
     */
    public static SecretConfig getFlussonicConfig() {
        try {
            String defaultKeysJson = FirebaseRemoteConfig.getInstance().getString("flussonic_json");
            Type secretConfigType = SecretConfig.class;
            // Primitives.wrap returns a non-primitive class unchanged, so this is a checked cast
            // to SecretConfig.
            return (SecretConfig) Primitives.wrap(SecretConfig.class).cast(new Gson().fromJson(defaultKeysJson, secretConfigType));
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Returns the key of the first SecretKey whose id equals the given id. Objects.equals lets a
     * null id match an entry with a null id. Returns "" when there is no match or when the config
     * or its key list is null.
     */
    public static String getConfigValue(String id) {
        try {

            SecretConfig secretConfig = getFlussonicConfig();

            // A null config throws here, and the catch falls through to the empty-string return.
            Objects.requireNonNull(secretConfig);
            for (SecretKey secretKey : secretConfig.secretKeys) {

                if (Objects.equals(secretKey.id, id)) {
                    return secretKey.key;
                }
            }

        } catch (Exception e2) {

        }
        return "";
    }

    public static String getTokenQuery() {

        // Calls getFlussonicConfig up to three times, reparsing each time. Falls back to "?token="
        // when the config is null or its tokenUrlParameter is null or empty.
        return (getFlussonicConfig() != null && !TextUtils.isEmpty(getFlussonicConfig().tokenUrlParameter)) ? getFlussonicConfig().tokenUrlParameter : "?token=";
    }


    public static String md5Hex(String message) {

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes by that
            // charset. A null message throws, and the method returns "".
            md5.update(message.getBytes());
            byte[] digest = md5.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // The & 255 maps the signed byte to 0..255, so -1 becomes "ff" instead of
                // "ffffffff". The loop below pads single digits, for example 0x0A gives "a" and
                // becomes "0a". A 16-byte digest yields 32 characters.
                StringBuilder sb = new StringBuilder(Integer.toHexString(digest[i] & 255));
                while (sb.length() < 2) {
                    sb.insert(0, "0");
                }
                hexString.append(sb);
            }
            return hexString.toString();
        } catch (Exception e) {

            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Saves the post through WpExoPostSaver off the main thread; startRecentTask uses it for
     * is_muv posts.
     */
    public void startLoadTask(Bundle extras) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Executors.newFixedThreadPool(3);
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new WpExoPostSaver(this, extras));
        // shutdown still runs the queued task but accepts no new ones, so the worker thread ends
        // after the task.
        executor.shutdown();
    }

    /**
     * Runs WatchedEntriesCleaner once on a background thread.
     */
    public final void startRefreshTask() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Executors.newFixedThreadPool(3);
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new WatchedEntriesCleaner(this));
        executor.shutdown();
    }


    /**
     * Saves through WpYoutubePostSaver; startRecentTask uses it for posts with neither is_muv nor
     * is_mub set.
     */
    public void startFetchTask(Bundle extras) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Executors.newFixedThreadPool(3);
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new WpYoutubePostSaver(this, extras));
        executor.shutdown();
    }


    /**
     * Records the post in the recently watched list of its module (is_muv, is_mub, else video), for
     * the detail screens that every module's posts reach (push, deep links).
     */
    public void startRecentTask(Bundle extras) {
        if (extras.getBoolean("is_muv", false)) {
            startLoadTask(extras);
        } else if (extras.getBoolean("is_mub", false)) {
            startSyncTask(extras);
        } else {
            startFetchTask(extras);
        }
    }

    /**
     * Saves through WpWebPostSaver; startRecentTask uses it for is_mub posts.
     */
    public void startSyncTask(Bundle extras) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Executors.newFixedThreadPool(3);
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new WpWebPostSaver(this, extras));
        executor.shutdown();
    }


    public boolean isAdAllowed() {

        ListConfig streamSettings = loadStreamSettings();
        // Ads count as allowed unless the settings parse and isEnable is false.
        return streamSettings != null ? streamSettings.isEnable : true;
    }

    public boolean isFlagEnabled() {
        ListConfig streamSettings = loadStreamSettings();
        // Returns true when the settings, their buttons or the reward entry are missing; otherwise
        // returns reward.isShow.
        return (streamSettings == null || streamSettings.buttons == null || streamSettings.buttons.reward == null) ? true : streamSettings.buttons.reward.isShow;
    }

    public boolean isPremiumEnabled() {
        ListConfig streamSettings = loadStreamSettings();
        // The same fallback as isFlagEnabled, but for the subscribe button.
        return (streamSettings == null || streamSettings.buttons == null || streamSettings.buttons.subscribe == null) ? true : streamSettings.buttons.subscribe.isShow;
    }


    public final ListConfig loadStreamSettings() {
        try {
            Type streamTypeDef = ListConfig.class;
            // Parses on every call and returns null when parsing throws.
            return (ListConfig) Primitives.wrap(ListConfig.class).cast(new Gson().fromJson(AppConfig.getAppPremiumDialogJson(), streamTypeDef));
        } catch (Exception e) {

            return null;
        }
    }

}
