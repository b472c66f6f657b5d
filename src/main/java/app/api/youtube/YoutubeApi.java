package app.api.youtube;

/**
 * Client of the YouTube Data API on the youtube_api_base_url setting; the instance is dropped when
 * that setting changes.
 */
public class YoutubeApi {
    public static YoutubeApi instance;
}
