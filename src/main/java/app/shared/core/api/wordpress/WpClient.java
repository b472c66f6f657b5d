package app.shared.core.api.wordpress;

import android.content.Context;

import app.notify.NetworkUtils;
import app.notify.PrefsStore;

import com.garnetec.app.api.wordpress.model.Post;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Client of a WordPress REST API (wp/v2). The shared instance serves the base URL it was built on
 * and is built again when another base URL is asked for, or after it is set to null.
 */
public class WpClient {
    public static WpClient instance;

    private final String baseUrl;
    private final Service service;

    public interface Service {
        @GET("posts/{id}?_embed")
        Call<Post> getPost(@Path("id") int id);

        /**
         * A page of posts with their embedded media; the query holds page, per_page and the filters
         * (categories, categories_exclude, tags, search, include, exclude).
         */
        @GET("posts?_embed")
        Call<List<Post>> getPosts(@QueryMap Map<String, String> query);
    }

    private WpClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Gson gson = new GsonBuilder().registerTypeAdapter(Post.class, (JsonDeserializer<Post>) WpClient::readPost).create();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(NetworkUtils.createHttpClient(true, 30, 30))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(Service.class);
    }

    /**
     * On the wp_api_base_url setting: the module that a deep link or a push names.
     */
    public static Service get(Context context) {
        return get(PrefsStore.getWpApiBaseUrl(context));
    }

    public static synchronized Service get(String baseUrl) {
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new WpClient(baseUrl);
        }
        return instance.service;
    }

    private static Post readPost(JsonElement json, Type type, JsonDeserializationContext context) {
        Post post = new Gson().fromJson(json, Post.class);
        JsonObject embedded = json.getAsJsonObject().getAsJsonObject("_embedded");
        JsonArray media = embedded == null ? null : embedded.getAsJsonArray("wp:featuredmedia");
        if (media != null && media.size() > 0 && media.get(0).getAsJsonObject().has("source_url")) {
            post.featuredMediaUrl = media.get(0).getAsJsonObject().get("source_url").getAsString();
        }
        return post;
    }
}
