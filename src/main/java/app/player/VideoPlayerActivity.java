package app.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnetec.app.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.notify.PrefsStore;
import app.stream.model.StreamSource;
import app.stream.model.SubtitleTrack;
import app.stream.model.VideoDetails;
import app.stream.model.VideoEntry;
import app.notify.AppUtils;
import app.search.SearchHistoryUtils;
import app.share.target.ShareTarget;
import app.share.ui.ShareSheetFragment;
import app.share.ui.WebViewDialogFragment;
import app.ui.ads.CollatorNameComparator;
import app.ui.ads.PremiumDialog;

/**
 * The native stream player (ExoPlayer). The post comes in the intent extra i_bundle (with
 * is_go_home); its x_stream_data JSON names the direct sources with their qualities, the stream
 * URL, the subtitles and the Flussonic or DRM settings. startPlayback resolves the sources off the
 * UI thread (MediaListLoaderTask, DataSourceSetupTask), then PlaybackStartTask plays the stream URL
 * when there is no direct source.
 */
public class VideoPlayerActivity extends BaseDetailActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The request headers and the media items of one stream, read from its details.
     */
    public static class SourceResolver {
        public final WeakReference<VideoPlayerActivity> activityRef;
        public final VideoDetails details;
        public String cookie;
        public String referer;
        public String userAgent;
        public boolean forceDefaultHttp;

        public SourceResolver(VideoPlayerActivity activity, VideoDetails details) {
            this.activityRef = new WeakReference<>(activity);
            this.details = details;
            this.referer = details != null ? details.referer : null;
            this.userAgent = activity.userAgent;
        }

        /**
         * One item per direct source that has a URL, tagged with its quality and sorted by it.
         */
        public List<MediaItem> resolveMedia() throws Exception {
            List<MediaItem> items = new ArrayList<>();
            if (details == null || details.directSources == null) {
                return items;
            }
            for (StreamSource source : details.directSources) {
                if (source == null || TextUtils.isEmpty(source.url)) {
                    continue;
                }
                MediaItem.Builder builder = new MediaItem.Builder().setUri(Uri.parse(source.url.trim()))
                        .setMimeType(source.mimeType).setTag(source.quality == null ? "" : source.quality);
                if ("widevine".equalsIgnoreCase(source.drmScheme) && !TextUtils.isEmpty(source.drmLicenseUrl)) {
                    builder.setDrmUuid(C.WIDEVINE_UUID).setDrmLicenseUri(source.drmLicenseUrl);
                }
                items.add(builder.build());
            }
            Collections.sort(items, DigitTagComparator.instance);
            return items;
        }
    }

    public Bundle launchBundle;
    public boolean goHome;
    public VideoEntry streamData;
    public String flushId;
    public String channelTag;
    public String streamUrl;
    public String userAgent;
    public String cookie;
    public String pendingUrl;
    public boolean playWhenReady = true;

    public SimpleExoPlayer player;
    public PlayerView playerView;
    public DataSource.Factory dataSourceFactory;
    public ArrayList<MediaItem> qualityItems = new ArrayList<>();
    public List<MediaItem> mediaItems = new ArrayList<>();
    public SparseArray<MediaItem> playlistItems = new SparseArray<>();

    public ViewGroup loadingView;
    public SwipeRefreshLayout swipeRefresh;
    public View qualityButton;
    public ImageView favoriteIcon;

    public final RewardedAdPrefsListener rewardedAdListener = new RewardedAdPrefsListener(this);

    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                launchBundle = intent.getBundleExtra("i_bundle");
                goHome = intent.getBooleanExtra("is_go_home", false);
            }
        } else {
            launchBundle = savedInstanceState.getBundle("key_bundle");
            goHome = savedInstanceState.getBoolean("is_go_home", false);
        }
        readStream();
        loadingView = findViewById(R.id.loadingView);
        playerView = findViewById(R.id.playerView);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
        }
        qualityButton = findViewById(R.id.quality_btn);
        if (qualityButton != null) {
            qualityButton.setOnClickListener(this::showQualityMenu);
        }
        favoriteIcon = findViewById(R.id.favoriteIcon);
        if (favoriteIcon != null) {
            favoriteIcon.setOnLongClickListener(new FavoriteLongClickListener(this));
        }
        PrefsStore.registerPreferenceListener(this, rewardedAdListener);
    }

    /**
     * Reads the stream of launchBundle: its details, the Flussonic id, the DRM channel tag, the
     * user agent and the stream URL.
     */
    public void readStream() {
        streamData = null;
        try {
            streamData = new Gson().fromJson(launchBundle.getString("x_stream_data"), VideoEntry.class);
        } catch (Exception ignored) {
        }
        VideoDetails details = streamData != null ? streamData.details : null;
        flushId = details != null ? details.flussonicId : null;
        channelTag = details != null ? details.channelTag : null;
        userAgent = details != null && !TextUtils.isEmpty(details.userAgent) ? details.userAgent
                : "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36";
        streamUrl = getStreamUrl(streamData);
    }

    /**
     * Resolves the direct sources in the background; without any, the stream URL is played once
     * the player is prepared.
     */
    public void startPlayback() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        VideoDetails details = streamData != null ? streamData.details : null;
        boolean hasSources = details != null && details.directSources != null && !details.directSources.isEmpty();
        pendingUrl = hasSources ? null : streamUrl;
        ExecutorService loader = Executors.newSingleThreadExecutor();
        loader.execute(new MediaListLoaderTask(new SourceResolver(this, details), this));
        loader.shutdown();
    }

    /**
     * Starts playback once onCreate has returned, unless the screen is finishing by then.
     */
    public void startPlaybackLater() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isFinishing()) {
                startPlayback();
            }
        });
    }

    public String getStreamUrl(VideoEntry entry) {
        if (entry != null && !TextUtils.isEmpty(entry.streamUrl)) {
            return entry.streamUrl.trim();
        }
        return launchBundle != null ? launchBundle.getString("videoUrl", "") : "";
    }

    public boolean isLive(VideoEntry entry) {
        return entry != null && entry.details != null && entry.details.isLive;
    }

    public String buildStreamUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /**
     * Plays the stream signed with the Flussonic key of the given id: the token is the MD5 of the
     * stream URL and the key, after the configured token parameter.
     */
    public void requestSignedStream(String flussonicId) {
        String url = buildStreamUrl(streamUrl);
        String signed = url + getTokenQuery() + md5Hex(url + getConfigValue(flussonicId));
        replaceMediaItem(MediaItem.fromUri(signed), isLive(streamData));
    }

    public static void handlePendingUrl(VideoPlayerActivity activity) {
        activity.pendingUrl = null;
        new PlaybackStartTask(activity).run();
    }

    /**
     * The current items, without nulls, with the stream's subtitles, sorted by language.
     */
    public List<MediaItem> buildMediaItems() {
        List<MediaItem> items = new ArrayList<>();
        if (mediaItems != null) {
            for (MediaItem item : mediaItems) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        VideoDetails details = streamData != null ? streamData.details : null;
        if (details == null || details.subtitles == null || details.subtitles.isEmpty()) {
            return items;
        }
        List<SubtitleTrack> tracks = new ArrayList<>(details.subtitles);
        Collections.sort(tracks, CollatorNameComparator.INSTANCE);
        List<MediaItem.Subtitle> subtitles = new ArrayList<>();
        for (SubtitleTrack track : tracks) {
            if (!TextUtils.isEmpty(track.subUrl)) {
                subtitles.add(new MediaItem.Subtitle(Uri.parse(track.subUrl), track.mimeType, track.subLanguageCode, C.SELECTION_FLAG_DEFAULT, 0, track.subLanguage));
            }
        }
        List<MediaItem> built = new ArrayList<>();
        for (MediaItem item : items) {
            built.add(item.buildUpon().setSubtitles(subtitles).build());
        }
        return built;
    }

    /**
     * What the quality menu plays: the picked item as buildMediaItems() gives it, with the subtitles.
     */
    public List<MediaItem> filterPlayableItems() {
        return buildMediaItems();
    }

    /**
     * Builds the player on the current data source the first time, then plays mediaItems.
     */
    public void preparePlayer() {
        if (player == null) {
            DataSource.Factory factory = dataSourceFactory != null ? dataSourceFactory : new DefaultDataSourceFactory(this);
            player = new SimpleExoPlayer.Builder(this).setMediaSourceFactory(new DefaultMediaSourceFactory(factory)).build();
            if (playerView != null) {
                playerView.setPlayer(player);
            }
            mediaItems = buildMediaItems();
        }
        player.setMediaItems(mediaItems, true);
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
        updateOverlayViews();
    }

    public void replaceMediaItem(MediaItem item, boolean isLive) {
        mediaItems = new ArrayList<>();
        mediaItems.add(item);
        mediaItems = buildMediaItems();
        if (player != null) {
            player.setMediaItems(mediaItems, isLive);
            player.prepare();
        }
        updateOverlayViews();
    }

    /**
     * The quality button shows only when there is more than one quality to pick.
     */
    public void updateOverlayViews() {
        if (qualityButton != null) {
            qualityButton.setVisibility(qualityItems != null && qualityItems.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Lists the qualities; the menu item ids are the keys of playlistItems.
     */
    public void showQualityMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        playlistItems.clear();
        int current = -1;
        MediaItem playing = player != null ? player.getCurrentMediaItem() : null;
        for (int i = 0; i < qualityItems.size(); i++) {
            MediaItem item = qualityItems.get(i);
            playlistItems.put(i, item);
            Object tag = item.playbackProperties != null ? item.playbackProperties.tag : null;
            menu.getMenu().add(0, i, i, tag instanceof String ? (String) tag : String.valueOf(i + 1));
            if (playing != null && playing.playbackProperties != null && item.playbackProperties != null
                    && playing.playbackProperties.uri.equals(item.playbackProperties.uri)) {
                current = i;
            }
        }
        menu.setOnMenuItemClickListener(new QualityMenuClickListener(this, current, this));
        menu.show();
    }

    /**
     * The share, EPG and download buttons of the post body (android:onClick), as on the web video
     * screens: downloads are for premium users, or behind PremiumDialog when the premium dialog
     * applies.
     */
    public void onClickButton(View view) {
        Bundle shareBundle = AppUtils.buildShareBundle(launchBundle.getInt("post_id", -1), launchBundle.getString("title"), launchBundle.getString("b_url"), launchBundle.getString("thumbFull"), launchBundle.getString("b_url"), getString(R.string.scheme_my_app));
        VideoDetails details = streamData != null ? streamData.details : null;
        int id = view.getId();
        if (id == R.id.share_whatsapp) {
            new ShareSheetFragment().startShare(this, shareBundle, ShareTarget.WHATSAPP);
        } else if (id == R.id.share_facebook) {
            new ShareSheetFragment().startShare(this, shareBundle, ShareTarget.FACEBOOK);
        } else if (id == R.id.share_twitter) {
            new ShareSheetFragment().startShare(this, shareBundle, ShareTarget.TWITTER);
        } else if (id == R.id.social_more) {
            ShareSheetFragment sheet = ShareSheetFragment.newInstance(shareBundle);
            sheet.show(getSupportFragmentManager(), sheet.getTag());
        } else if (id == R.id.epg_btn && details != null && !TextUtils.isEmpty(details.epgUrl)) {
            WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(launchBundle);
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        } else if (id == R.id.download_btn) {
            String url = details != null && !TextUtils.isEmpty(details.downloadUrl) ? details.downloadUrl.trim() : "";
            boolean gated = !PrefsStore.hasPremium(this) && isAdAllowed() && (isPremiumEnabled()
                    || (isFlagEnabled() && !(details != null && details.flags != null && details.flags.hideRewardedButton)));
            if (gated) {
                PremiumDialog dialog = PremiumDialog.newInstance(launchBundle);
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            } else if (!TextUtils.isEmpty(url)) {
                AppUtils.startDownload(this, url);
                SearchHistoryUtils.recordDownload(this, launchBundle.getString("title", ""), launchBundle.getString("b_url", ""));
            }
        }
    }

    @Override
    public void onRefresh() {
        startPlayback();
        if (swipeRefresh != null) {
            swipeRefresh.postOnAnimationDelayed(new HideSwipeRefreshTask(this), 150L);
        }
    }

    @Override
    public void onBackPressed() {
        if (goHome) {
            goHome(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        if (player != null && launchBundle != null) {
            ExecutorService reporter = Executors.newSingleThreadExecutor();
            reporter.execute(new ReportViewTask(this, launchBundle.getInt("post_id"),
                    (int) player.getCurrentPosition(), System.currentTimeMillis()));
            reporter.shutdown();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        PrefsStore.unregisterPreferenceListener(this, rewardedAdListener);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", launchBundle);
        outState.putBoolean("is_go_home", goHome);
    }
}
