package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Small shared helpers: writes to the default shared preferences (where PrefsStore reads), work
 * input data and unique work, intents, views and strings.
 */
public final class DataUtils {

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static HashMap<String, Object> mapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Puts key and value into map, then builds work input data from all of map's entries.
     */
    public static Data buildData(Map<String, Object> map, String key, Object value, Map<String, Object> entries) {
        map.put(key, value);
        return new Data.Builder().putAll(entries).build();
    }

    /**
     * The policy is numbered from 1 in the order of ExistingWorkPolicy: 1 REPLACE, 2 KEEP.
     */
    public static void enqueueUniqueWork(Context context, String uniqueWorkName, int policy, OneTimeWorkRequest request) {
        WorkManager.getInstance(context).enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.values()[policy - 1], request);
    }

    public static String getWorkName(String prefix, int id) {
        return prefix + id;
    }

    public static Intent createBundleIntent(String key, Bundle bundle) {
        return new Intent().putExtra(key, bundle);
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder toBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The paging settings of a list: page size, prefetch distance, placeholders, initial load size
     * and the most items kept.
     */
    public static PagedList.Config pagedConfig(int pageSize, int prefetchDistance, boolean enablePlaceholders,
                                               int initialLoadSizeHint, int maxSize) {
        return new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(prefetchDistance)
                .setEnablePlaceholders(enablePlaceholders).setInitialLoadSizeHint(initialLoadSizeHint)
                .setMaxSize(maxSize).build();
    }

    /**
     * The scheme, host and any non-default port of the URL, the base that a page's relative links
     * resolve against; its path and query are left out.
     */
    public static String getBaseUrl(URL url) {
        return url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "");
    }
}
