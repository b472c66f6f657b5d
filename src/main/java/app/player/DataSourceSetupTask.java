package app.player;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.notify.NetworkUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import okhttp3.OkHttpClient;

/**
 * Applies resolved source results to the activity: data source factory, quality list and current
 * item, then prepares the player. It does nothing once the activity is gone or finishing.
 * Exceptions are swallowed.
 */
public final class DataSourceSetupTask implements Runnable {
    public final List mediaItems;
    public final VideoPlayerActivity.SourceResolver params;

    public DataSourceSetupTask(VideoPlayerActivity.SourceResolver sourceResolver, List list) {
        this.params = sourceResolver;
        this.mediaItems = list;
    }

    @Override
    public final void run() {
        VideoPlayerActivity.SourceResolver resolver = this.params;
        List items = this.mediaItems;
        Objects.requireNonNull(resolver);
        try {
            VideoPlayerActivity activity = resolver.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ViewGroup loadingView = activity.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(8);
                }
                // An empty resolved cookie keeps the activity's previous cookie.
                if (!TextUtils.isEmpty(resolver.cookie)) {
                    activity.cookie = resolver.cookie;
                }
                // Custom headers need the OkHttp source; otherwise use the default HTTP stack
                if (!resolver.forceDefaultHttp && (!TextUtils.isEmpty(resolver.referer) || !TextUtils.isEmpty(resolver.cookie))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("x_user_agent", resolver.userAgent);
                    bundle.putString("x_referer", resolver.referer);
                    bundle.putString("x_cookie", resolver.cookie);
                    OkHttpClient client = NetworkUtils.createClientWithHeaders(bundle);
                    activity.dataSourceFactory = new OkHttpDataSource.Factory(client);
                } else {
                    DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
                    factory.setUserAgent(resolver.userAgent);
                    // 8 s connect and read timeouts, and redirects between http and https are
                    // followed.
                    factory.setConnectTimeoutMs(8000);
                    factory.setReadTimeoutMs(8000);
                    factory.setAllowCrossProtocolRedirects(true);
                    activity.dataSourceFactory = new DefaultDataSourceFactory(activity, null, factory);
                }
                if (items != null && !items.isEmpty()) {
                    ArrayList list = new ArrayList<>();
                    // qualityItems keeps every variant, while mediaItems holds only the chosen
                    // one.
                    activity.qualityItems = list;
                    list.addAll(items);
                    String quality = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getString("default_stream_quality", "");
                    // A saved user preference overrides the remote default.
                    if (TextUtils.isEmpty(quality)) {
                        quality = FirebaseRemoteConfig.getInstance().getString("default_stream_quality");
                    }
                    boolean empty = TextUtils.isEmpty(quality);
                    int selected = 0;
                    if (!empty) {
                        // Pick the item whose tag matches the preferred quality
                        for (int index = 0; index < items.size(); index++) {
                            MediaItem.PlaybackProperties playbackProperties = ((MediaItem) items.get(index)).playbackProperties;
                            if (playbackProperties != null) {
                                Object tag = playbackProperties.tag;
                                if (tag instanceof String) {
                                    String tagText = (String) tag;
                                    if (!TextUtils.isEmpty(tagText) && tagText.equalsIgnoreCase(quality)) {
                                        selected = index;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    MediaItem item = (MediaItem) items.get(selected);
                    ArrayList<MediaItem> current = new ArrayList<>();
                    activity.mediaItems = current;
                    current.add(item);
                } else {
                    // An empty or null list still yields exactly one media item, so mediaItems is
                    // never empty.
                    MediaItem item = MediaItem.fromUri("https://dummy.website/dfake.mp4");
                    ArrayList<MediaItem> current = new ArrayList<>();
                    activity.mediaItems = current;
                    current.add(item);
                }
                if (activity.player != null) {
                    // With an existing player, buildMediaItems() replaces the list just set, and
                    // the playWhenReady state is reapplied.
                    activity.mediaItems = activity.buildMediaItems();
                    activity.player.setPlayWhenReady(activity.playWhenReady);
                }
                activity.preparePlayer();
                // The pending URL is handled only after the player has been prepared.
                if (!TextUtils.isEmpty(activity.pendingUrl)) {
                    VideoPlayerActivity.handlePendingUrl(activity);
                }
            }
        } catch (Exception e) {
        }
    }
}
