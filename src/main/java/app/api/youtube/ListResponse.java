package app.api.youtube;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of a YouTube Data API list (search, playlistItems, videos, channels, playlists), with the
 * parts of its items that the app reads. nextPageToken is null on the last page.
 */
public class ListResponse {
    public String nextPageToken;
    public List<Item> items = new ArrayList<>();

    public static class Item {
        /**
         * The id string, or for a search result an object holding videoId.
         */
        public JsonElement id;
        public Snippet snippet;
        public ContentDetails contentDetails;
        public Statistics statistics;

        /**
         * The video this item names: a playlist item's contentDetails.videoId, a search result's
         * id.videoId, else the id itself.
         */
        public String videoId() {
            if (contentDetails != null && contentDetails.videoId != null) {
                return contentDetails.videoId;
            }
            return id.isJsonObject() ? id.getAsJsonObject().get("videoId").getAsString() : id.getAsString();
        }
    }

    public static class Snippet {
        public String publishedAt, title, description, channelTitle;
        public Map<String, Thumbnail> thumbnails;
    }

    public static class Thumbnail {
        public String url;
    }

    public static class ContentDetails {
        public String videoId, duration;
        public int itemCount;
    }

    public static class Statistics {
        public String viewCount;
        public int videoCount;
    }
}
