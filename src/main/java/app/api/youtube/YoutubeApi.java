package app.api.youtube;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.AppConfig;
import app.notify.NetworkUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Client of the YouTube Data API on the youtube_api_base_url setting; the instance is dropped when
 * that setting changes.
 */
public class YoutubeApi {
    public static YoutubeApi instance;

    /**
     * Videos per page of a channel or playlist tab, the page size of its list.
     */
    public static final int PAGE_SIZE = 20;

    public interface Service {
        @GET("search")
        Call<ListResponse> search(@Query("part") String part, @Query("channelId") String channelId,
                                  @Query("type") String type, @Query("order") String order,
                                  @Query("maxResults") int maxResults, @Query("pageToken") String pageToken,
                                  @Query("key") String key);

        @GET("search")
        Call<ListResponse> searchVideos(@Query("part") String part, @Query("q") String query, @Query("type") String type,
                                        @Query("maxResults") int maxResults, @Query("pageToken") String pageToken,
                                        @Query("key") String key);

        @GET("playlistItems")
        Call<ListResponse> playlistItems(@Query("part") String part, @Query("playlistId") String playlistId,
                                         @Query("maxResults") int maxResults, @Query("pageToken") String pageToken,
                                         @Query("key") String key);

        @GET("videos")
        Call<ListResponse> videos(@Query("part") String part, @Query("id") String ids, @Query("key") String key);

        @GET("channels")
        Call<ListResponse> channels(@Query("part") String part, @Query("id") String ids, @Query("key") String key);

        @GET("playlists")
        Call<ListResponse> playlists(@Query("part") String part, @Query("id") String ids, @Query("key") String key);
    }

    public final Service service;
    public final String key;

    public YoutubeApi(String baseUrl, String key) {
        this.service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(NetworkUtils.createHttpClient(true, 30, 30))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
        this.key = key;
    }

    /**
     * The shared client, made on first use from the youtube_api_base_url setting (else the remote
     * config's api_youtube_base_url) and the developer key.
     */
    public static synchronized YoutubeApi getInstance(Context context) {
        if (instance == null) {
            String baseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("youtube_api_base_url",
                    FirebaseRemoteConfig.getInstance().getString("api_youtube_base_url"));
            instance = new YoutubeApi(baseUrl, AppConfig.getApiAndroidDeveloperKey());
        }
        return instance;
    }

    /**
     * A page of a channel's videos, newest first (search results: ids only). A null pageToken asks
     * for the first page.
     */
    public ListResponse getChannelVideos(String channelId, String pageToken) throws IOException {
        return execute(service.search("id", channelId, "video", "date", PAGE_SIZE, pageToken, key));
    }

    /**
     * A page of a playlist's items, in its order (the video ids only).
     */
    public ListResponse getPlaylistVideos(String playlistId, String pageToken) throws IOException {
        return execute(service.playlistItems("contentDetails", playlistId, PAGE_SIZE, pageToken, key));
    }

    /**
     * The title, channel, date, thumbnails, duration and view count of up to 50 videos.
     */
    public ListResponse getVideos(List<String> ids) throws IOException {
        return execute(service.videos("snippet,contentDetails,statistics", TextUtils.join(",", ids), key));
    }

    public ListResponse getChannels(List<String> ids) throws IOException {
        return execute(service.channels("snippet,statistics", TextUtils.join(",", ids), key));
    }

    public ListResponse getPlaylists(List<String> ids) throws IOException {
        return execute(service.playlists("snippet,contentDetails", TextUtils.join(",", ids), key));
    }

    /**
     * A page of the videos matching a search query (ids only), by relevance.
     */
    public ListResponse searchVideos(String query, String pageToken) throws IOException {
        return execute(service.searchVideos("id", query, "video", PAGE_SIZE, pageToken, key));
    }

    /**
     * The parsed body; an error status or an empty body throws.
     */
    private static ListResponse execute(Call<ListResponse> call) throws IOException {
        Response<ListResponse> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("YouTube Data API: HTTP " + response.code());
        }
        return response.body();
    }
}
