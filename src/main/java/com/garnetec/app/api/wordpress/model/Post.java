package com.garnetec.app.api.wordpress.model;

import java.util.List;

/**
 * A WordPress post as the REST API (wp/v2/posts) gives it. featuredMediaUrl is not a key of the
 * post: WpClient takes it from the embedded featured media of a post requested with _embed.
 */
public class Post {
    public int id;
    public String date, link, format;
    public Rendered title, content;
    public List<Integer> categories, tags;
    public String featuredMediaUrl;

    public static class Rendered {
        public String rendered;
    }
}
