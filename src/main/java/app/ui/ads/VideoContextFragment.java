/*
 * Bottom-sheet dialog for a video post. It shows the thumbnail, formatted title, a trailer button,
 * subtitle languages, a rating badge and share actions, then starts a background rating lookup.
 * onCreate copies the arguments into fragmentArgs. onSaveInstanceState writes them under
 * "key_bundle" and onViewStateRestored reads them back, and onViewCreated reads only fragmentArgs.
 * Stream details come from the x_stream_data JSON through getStreamInfo. RatingFetcher holds the
 * fragment weakly and loads a page named by remote config, returning its first JSON-LD block that
 * mentions aggregateRating.
 */
package app.ui.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garnetec.app.R;
import com.garnetec.app.ui.view.ExpandableTextView;

import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.remote.video.VideoMetadata;
import app.stream.model.SubtitleTrack;
import app.stream.model.VideoDetails;
import app.stream.model.VideoEntry;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bumptech.glide.Glide;
import org.jsoup.parser.Parser;
import org.jsoup.nodes.Element;
import androidx.core.os.ConfigurationCompat;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class VideoContextFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public static final int DEFAULT_VALUE;
    /**
     * Read throughout onViewCreated, so the sheet must be given arguments before it is shown;
     * stays null if onCreate finds none.
     */
    public Bundle fragmentArgs;
    public LinearLayout subtitlesContainer;
    public LinearLayout twitterContainer;
    public LinearLayout epgContainer;
    public FrameLayout epgButton, moreButton;
    public FloatingActionButton favoriteButton;
    public ImageView thumbImage;
    public TextView ratingView;
    public TextView subtitlesView;
    public FrameLayout playButtonContainer;
    public FrameLayout whatsappButton, facebookButton, twitterButton;

    public ExpandableTextView descriptionView;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Chooses the dark or light no-top-bar sheet theme from the app's current theme; style 0
        // is DialogFragment's normal style.
        int style = AppUtils.isDarkTheme(requireContext()) ? R.style.BottomSheetDialogTheme_Dark_NoTopBar : R.style.BottomSheetDialogTheme_Light_NoTopBar;
        setStyle(0, style);

        if (getArguments() != null) {
            fragmentArgs = getArguments();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_video_context, container, false);
        thumbImage = contentView.findViewById(R.id.videoThumb);
        playButtonContainer = contentView.findViewById(R.id.btnPlayContainer);
        descriptionView = contentView.findViewById(R.id.videoPostTitle);
        ratingView = contentView.findViewById(R.id.rating);
        subtitlesView = contentView.findViewById(R.id.tSubtitles);
        subtitlesContainer = contentView.findViewById(R.id.subHolder);
        whatsappButton = contentView.findViewById(R.id.share_whatsapp);
        facebookButton = contentView.findViewById(R.id.share_facebook);
        twitterContainer = contentView.findViewById(R.id.twitterContainer);
        twitterButton = contentView.findViewById(R.id.share_twitter);
        moreButton = contentView.findViewById(R.id.social_more);
        epgContainer = contentView.findViewById(R.id.epgContainer);
        epgButton = contentView.findViewById(R.id.epg_btn);
        favoriteButton = contentView.findViewById(R.id.fabFavorite);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", fragmentArgs);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title = fragmentArgs.getString("title", "");
        String description = fragmentArgs.getString("content", "");
        String thumbUrl = fragmentArgs.getString("thumb", "");

        try {
            Context context = requireContext();
            // The same placeholder covers both loading and failure, and an empty thumb URL is
            // replaced by a fixed address before reaching Glide; any exception here leaves the
            // image as laid out.
            int placeholder = AppUtils.getThumbPlaceholder(context);
            Glide.with(context).load(TextUtils.isEmpty(thumbUrl) ? "https://dummy.website/dfake.jpg" : thumbUrl).placeholder(placeholder).error(placeholder).into(thumbImage);
        } catch (Exception ignored) {
        }

        descriptionView.setInterpolator(new OvershootInterpolator());
        descriptionView.setOnClickListener(new ExpandToggleClickListener(this));

        SpannableStringBuilder result = AppUtils.formatTitle(requireActivity(), title, description);
        if (result != null) {
            descriptionView.setText(result);
        } else {
            // Fall back to the title's plain text without markup
            Parser parser = Parser.htmlParser();
            descriptionView.setText(parser.parseInput(new StringReader(title), "").text());
        }

        final String playUrl = getPlayUrl();
        // The play button appears only when getPlayUrl finds a non-empty trailer.
        playButtonContainer.setVisibility(TextUtils.isEmpty(playUrl) ? View.GONE : View.VISIBLE);
        playButtonContainer.setOnClickListener(new CopyTextClickListener(this));

        final List<String> subtitles = new ArrayList<>();
        final VideoDetails streamInfo = getStreamInfo();
        if (streamInfo != null && streamInfo.subtitles != null && !streamInfo.subtitles.isEmpty()) {
            // Builds new track objects instead of editing the parsed ones, so the originals keep
            // their labels.
            List<SubtitleTrack> list = new ArrayList<>();
            for (SubtitleTrack subtitleTrack : streamInfo.subtitles) {
                String langCode = subtitleTrack.subLanguageCode;
                String mappedLanguage = null;
                try {
                    // For an unknown code getDisplayLanguage returns the code itself, so the
                    // equality check falls back to the track's own subLanguage: "fr" on an English
                    // device becomes "French", while "xx" keeps its label. A null code throws
                    // inside the try and also falls back.
                    mappedLanguage = new Locale(langCode).getDisplayLanguage(ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0));
                    if (mappedLanguage.equalsIgnoreCase(langCode)) {
                        mappedLanguage = null;
                    }
                } catch (Exception ignored) {
                }

                SubtitleTrack item = new SubtitleTrack();
                item.subLanguageCode = langCode;
                item.subLanguage = TextUtils.isEmpty(mappedLanguage) ? subtitleTrack.subLanguage : mappedLanguage;
                item.subUrl = subtitleTrack.subUrl;

                list.add(item);
            }
            // Tracks are sorted first and then filtered. Tracks lacking a label or URL are
            // skipped, and the rest are joined as, for example, "English, French".
            Collections.sort(list, CollatorNameComparator.INSTANCE);
            for (SubtitleTrack subtitleTrack : list) {
                if (TextUtils.isEmpty(subtitleTrack.subLanguage) || TextUtils.isEmpty(subtitleTrack.subUrl)) {
                    continue;
                }
                subtitles.add(subtitleTrack.subLanguage);
            }
        }
        // With no usable tracks the whole subtitle row is hidden and its text is left untouched.
        subtitlesContainer.setVisibility(subtitles.isEmpty() ? View.GONE : View.VISIBLE);
        if (!subtitles.isEmpty()) {
            String chunk = TextUtils.join(", ", subtitles);
            subtitlesView.setText(chunk);
        }

        // post_id defaults to -1 when absent; the one bundle built here is handed to all four
        // listeners below.
        final Bundle shareArgs = AppUtils.buildShareBundle(fragmentArgs.getInt("post_id", -1),
                title,
                fragmentArgs.getString("b_url"),
                fragmentArgs.getString("thumbFull"),
                fragmentArgs.getString("b_url"),
                getString(R.string.scheme_my_app));

        whatsappButton.setOnClickListener(new WhatsAppShareClickListener(this, shareArgs));
        facebookButton.setOnClickListener(new FacebookShareClickListener(this, shareArgs));
        twitterButton.setOnClickListener(new TwitterShareClickListener(this, shareArgs));
        moreButton.setOnClickListener(new CommentsDialogClickListener(this, shareArgs));
        favoriteButton.setOnLongClickListener(new FavoriteLongClickListener(this));

        final VideoDetails videoInfo = getStreamInfo();
        final String rating = videoInfo != null && !TextUtils.isEmpty(videoInfo.rating) ? videoInfo.rating.trim() : "";
        if (TextUtils.isEmpty(rating)) {
            ratingView.setVisibility(View.GONE);
        } else {
            boolean validNumber = false;
            try {
                // Accepts an optional sign followed by digits and dots, such as "7.5" or "+8"; a
                // value like "PG-13" fails and hides the badge.
                validNumber = Pattern.compile("^[-\\+]?[.\\d]*$").matcher(rating).matches();
            } catch (Exception ignored) {
            }
            if (validNumber || TextUtils.isDigitsOnly(rating)) {
                float i = 0;
                try {
                    // Text that passes the pattern but isn't a number, such as "1.2.3" or ".",
                    // fails to parse and leaves i at 0. Only values above zero are shown, through
                    // String.valueOf, so "8" appears as "8.0".
                    i = Float.parseFloat(rating);
                } catch (NumberFormatException ignored) {
                }
                if (i > 0) {
                    ratingView.setVisibility(View.VISIBLE);
                    ratingView.setText(getString(R.string.badge_rating, String.valueOf(i)));
                }
            } else {
                ratingView.setVisibility(View.GONE);
            }
        }

        final VideoDetails streamDetails = getStreamInfo();
        final String epgUrl = streamDetails != null && !TextUtils.isEmpty(streamDetails.epgUrl) ? streamDetails.epgUrl.trim() : "";
        // A non-blank epgUrl replaces the Twitter row with the EPG button; otherwise the Twitter
        // row shows and EPG is hidden.
        if (!TextUtils.isEmpty(epgUrl)) {
            twitterContainer.setVisibility(View.GONE);
            epgContainer.setVisibility(View.VISIBLE);
            epgButton.setOnClickListener(new OpenDialogClickListener(this));
        } else {
            twitterContainer.setVisibility(View.VISIBLE);
            epgContainer.setVisibility(View.GONE);
        }

        final VideoDetails metaSource = getStreamInfo();
        // An absent dbId becomes an empty string and is still passed to the fetcher.
        final String imdbId = metaSource != null && !TextUtils.isEmpty(metaSource.dbId) ? metaSource.dbId : "";
        final RatingFetcher ratingFetcher = new RatingFetcher(this, imdbId);
        try {
            VideoContextFragment fragment = ratingFetcher.fragmentRef.get();
            // Skips the lookup when the fragment is already gone, not attached or being removed.
            if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                return;
            }
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final Executor executor2 = Executors.newFixedThreadPool(3);
            final Handler postExecutor = new Handler(Looper.getMainLooper());
            // shutdown right after execute still lets the queued RatingLoadRunnable finish, after
            // which the executor's thread ends.
            executor.execute(new RatingLoadRunnable(ratingFetcher, fragment));
            executor.shutdown();
        } catch (Exception e) {
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onViewCreated, so restored arguments serve only later readers such as
            // getStreamInfo and getPlayUrl.
            fragmentArgs = savedInstanceState.getBundle("key_bundle");
        }
    }

    public final String getPlayUrl() {
        final VideoDetails info = getStreamInfo();
        return info != null && !TextUtils.isEmpty(info.trailer) ? info.trailer : "";
    }

    /**
     * Parses x_stream_data again on every call; returns null when the argument is missing, the
     * JSON is malformed or it has no details.
     */
    public final VideoDetails getStreamInfo() {
        try {
            VideoEntry videoEntry = new Gson().fromJson(fragmentArgs.getString("x_stream_data"), VideoEntry.class);
            if (videoEntry != null && videoEntry.details != null) {
                return videoEntry.details;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static class RatingFetcher {
        /**
         * Weak so a pending lookup doesn't keep a dismissed sheet reachable; every user must check
         * get() for null.
         */
        public final WeakReference<VideoContextFragment> fragmentRef;
        public final String imdbId;

        public RatingFetcher(VideoContextFragment fragment, final String imdbId) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.imdbId = imdbId;
        }

        /**
         * Executes the request synchronously, so it must run off the main thread; any exception, a
         * non-success status or a page without a matching script returns null.
         */
        public final VideoMetadata fetchRating(final String meta) {
            try {
                OkHttpClient mClient = NetworkUtils.createHttpClient(true, 5L, 5L);
                mClient.dispatcher().setMaxRequests(1);

                String portalUrl = FirebaseRemoteConfig.getInstance().getString("imdb_url");
                // The imdb_url remote value is a format template filled with meta; if the result
                // isn't a valid URL, HttpUrl.parse returns null and requireNonNull throws into the
                // catch.
                String imdbUrl = String.format(portalUrl, meta);

                Map tags = new LinkedHashMap<>();
                Headers.Builder headersBuilder = new Headers.Builder();
                HttpUrl url = HttpUrl.parse(imdbUrl);
                Objects.requireNonNull(url);
                Headers headers = headersBuilder.build();
                Map requestTags;
                // With no tags the request gets the shared empty map, otherwise an unmodifiable
                // copy.
                if (tags.isEmpty()) {
                    requestTags = Collections.emptyMap();
                } else {
                    requestTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
                }
                Request request = new Request(url, "GET", headers, null, requestTags);

                Response response = mClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    Objects.requireNonNull(body);

                    // string() reads the whole body and closes it, which is why only the failure
                    // branch closes the response explicitly.
                    String html = body.string();
                    Parser parser = Parser.htmlParser();
                    // Selects script elements whose type contains ld+json, such as
                    // application/ld+json, and returns the first whose data mentions
                    // aggregateRating, parsed by Gson into VideoMetadata.
                    for (Element element : parser.parseInput(new StringReader(html), "").select("script[type*=ld+json]")) {
                        if (element != null && element.data().contains("aggregateRating")) {
                            return new Gson().fromJson(element.data(), VideoMetadata.class);
                        }
                    }
                } else {
                    response.close();
                }

            } catch (Exception ignored) {
            }
            return null;
        }

    }
}
