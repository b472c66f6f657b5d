/*
 * Turns feed payloads into lists of entry records. parsePageSearchResults reads an object's
 * "items" array. parseSearchResults and parseWpEntries read WordPress-style post arrays, and
 * parseStream reads a stream into such an array for parseWpEntries. Each parser walks its array
 * from last to first and builds one record per entry, copying the given DetailRecord's id, name,
 * enabled and visible values. It parses the entry HTML with jsoup, hands the body to
 * AdLoader.clean, and derives a plain-text excerpt through toSnippet. When
 * PrefsStore.isSafeCountry is false, entries whose title plus HTML make
 * AppUtils.containsBlockedWords return true are left out.
 */
package app.feed.rss;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppConfig;
import app.data.AdLoader;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.data.model.entity.TimedStat;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.notify.PrefsStore;

import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 外链 Feed 解析：JSON entries 与 WordPress posts。 */
public class FeedParser {

    /**
     * _SN_MAX caps how many characters of markup toSnippet hands to the parser, and _SN_LEN caps
     * the length of the resulting plain text before the ellipsis is added.
     */
    private static final int _SN_MAX = 2048, _SN_LEN = 156;

    /** 解析 JSON entries（"items" 数组）。 */
    public final List<TimedStat> parsePageSearchResults(Context ctx, DetailRecord mfg, JSONObject obj) throws JSONException {
        // Entries come back in reverse array order because the loop counts down. A missing or
        // non-array "items" key throws JSONException out of the method, but a failure inside one
        // entry only skips that entry.
        List<TimedStat> list = new ArrayList<>();
        JSONArray entryList = obj.getJSONArray("items");
        for (int i = entryList.length() - 1; i >= 0; i--) {
            // The catch at the end of this block covers every lookup and parse below, so one
            // malformed entry is silently dropped and the remaining entries are still parsed.
            try {
                JSONObject e = entryList.getJSONObject(i);
                String feedEntryTitle = !e.isNull("title") ? e.getString("title") : "";
                // The date prefers "updated" and falls back to "published" only when "updated" is
                // null, absent or empty.
                String feedEntryCreateTime = !e.isNull("updated") ? e.getString("updated") : "";
                if (TextUtils.isEmpty(feedEntryCreateTime)) {
                    feedEntryCreateTime = !e.isNull("published") ? e.getString("published") : "";
                }
                // Zero marks "no usable time": it stays zero when there is no date string, and it
                // is also zero when DateUtil.parseTime returns 0. In both cases the current time
                // is used instead.
                long feedEntryCreateTimeLong = 0;
                if (!TextUtils.isEmpty(feedEntryCreateTime)) {
                    feedEntryCreateTimeLong = DateUtil.parseTime(feedEntryCreateTime, false);
                }
                // item.date below still keeps the raw string, possibly empty, even when the millis
                // come from the current time.
                if (feedEntryCreateTimeLong == 0) {
                    feedEntryCreateTimeLong = DateUtil.currentTime();
                }
                // The creator is read from the nested author object's displayName; a null author
                // or a missing name leaves it as an empty string.
                JSONObject author = e.isNull("author") ? null : e.getJSONObject("author");
                String feedEntryCreator = author == null || author.isNull("displayName") ? "" : author.getString("displayName");
                String feedEntryLink = !e.isNull("url") ? e.getString("url") : "";
                String feedEntryContent = !e.isNull("content") ? e.getString("content") : "";
                String snippet;
                // The content is parsed as a full HTML document and only its body element is kept.
                // snippet therefore holds the body's inner HTML after AdLoader.clean has processed
                // it, and empty content gives an empty snippet.
                Parser parser = Parser.htmlParser();
                Element doc = parser.parseInput(new StringReader(feedEntryContent), "").body();
                AdLoader.clean(doc);
                snippet = doc.html();
                // The thumbnail comes from AdLoader.firstImageUrl over the img elements left in
                // the cleaned body, with the entry link as its second argument.
                String imgurl = AdLoader.firstImageUrl(doc.select("img"), feedEntryLink);

                // An entry is skipped only when both the title and the body HTML are empty; an
                // entry with just one of them is kept.
                if (TextUtils.isEmpty(feedEntryTitle) && TextUtils.isEmpty(snippet)) continue;
                TimedStat item = new TimedStat();
                item.feedId = mfg.id;
                item.feedTitle = mfg.name;
                item.isShowInHome = mfg.enabled;
                item.isVisitWebsite = mfg.visible;
                item.title = feedEntryTitle;
                item.author = feedEntryCreator;
                item.date = feedEntryCreateTime;
                item.dateMillis = feedEntryCreateTimeLong;
                // timeStamp is read once per item, so items from one call can differ by a few
                // milliseconds.
                item.timeStamp = System.currentTimeMillis();
                item.url = feedEntryLink;
                item.thumbUrl = imgurl;
                item.content = snippet;
                item.excerpt = toSnippet(snippet);
                // New records start as unread and not bookmarked.
                item.isUnread = 1;
                item.isBookmarked = 0;
                // The country preference is queried once per entry, inside the loop, not once per
                // call.
                if (PrefsStore.isSafeCountry(ctx)) {
                    list.add(item);
                } else {
                    // The check scans the title followed by the cleaned HTML, so markup such as
                    // attribute text is part of what AppUtils.containsBlockedWords receives.
                    String totalChecker = "";
                    if (!TextUtils.isEmpty(feedEntryTitle)) {
                        totalChecker += feedEntryTitle;
                    }
                    if (!TextUtils.isEmpty(snippet)) {
                        totalChecker += snippet;
                    }
                    if (!AppUtils.containsBlockedWords(totalChecker, AppConfig.getAppUnsafeWordsJson())) {
                        list.add(item);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return list;
    }

    /** WP JSON posts 解析。 */
    public final List<TimedStat> parseSearchResults(Context ctx, DetailRecord mfg, JSONArray posts) {
        // Builds TimedStat records from WordPress post objects, whose title, content and excerpt
        // may be objects holding a "rendered" string or plain strings. Unlike
        // parsePageSearchResults it declares no exception, because any error on an index is
        // swallowed by that post's catch.
        List<TimedStat> list = new ArrayList<>();
        for (int i = posts.length() - 1; i >= 0; i--) {
            try {
                JSONObject post = posts.getJSONObject(i);
                // A missing id is stored as -1 in postId.
                int id = !post.isNull("id") ? post.getInt("id") : -1;
                String feedEntryTitle = "";
                // optJSONObject gives null when title is a plain string, and the else branch then
                // reads it as text. optString yields "" when "rendered" is missing.
                if (!post.isNull("title")) {
                    JSONObject titleField = post.optJSONObject("title");
                    if (titleField != null)
                        feedEntryTitle = titleField.optString("rendered");
                    else feedEntryTitle = post.optString("title");
                }
                // The date falls back from date to modified to time_string; each later key is read
                // only if the earlier ones were empty or null.
                String feedEntryCreateTime = !post.isNull("date") ? post.getString("date") : "";
                if (TextUtils.isEmpty(feedEntryCreateTime)) {
                    feedEntryCreateTime = !post.isNull("modified") ? post.getString("modified") : "";
                }
                if (TextUtils.isEmpty(feedEntryCreateTime)) {
                    feedEntryCreateTime = !post.isNull("time_string") ? post.getString("time_string") : "";
                }
                // As in parsePageSearchResults, a zero result from an empty string or from
                // parseTime becomes the current time.
                long feedEntryCreateTimeLong = TextUtils.isEmpty(feedEntryCreateTime) ? 0 : DateUtil.parseTime(feedEntryCreateTime, false);
                if (feedEntryCreateTimeLong == 0) {
                    feedEntryCreateTimeLong = DateUtil.currentTime();
                }

                String feedEntryLink = !post.isNull("link") ? post.getString("link") : "";
                String feedEntryContent = "";
                if (!post.isNull("content")) {
                    JSONObject contentField = post.optJSONObject("content");
                    feedEntryContent = contentField != null ? contentField.optString("rendered") : post.optString("content");
                }
                Parser parser = Parser.htmlParser();
                Element doc = parser.parseInput(new StringReader(feedEntryContent), "").body();
                AdLoader.clean(doc);
                String snippet = doc.html();
                // The excerpt is parsed and cleaned on its own. It serves only as an image source
                // further down and is never stored.
                String feedEntryExcerpt = "";
                if (!post.isNull("excerpt")) {
                    JSONObject excerptField = post.optJSONObject("excerpt");
                    feedEntryExcerpt = excerptField != null ? excerptField.optString("rendered") : post.optString("excerpt");
                }
                Parser excerptParser = Parser.htmlParser();
                Element excerptDoc = excerptParser.parseInput(new StringReader(feedEntryExcerpt), "").body();
                AdLoader.clean(excerptDoc);

                // imgurl takes the first source that yields a value: embedded featured media, then
                // jetpack_featured_media_url, then the excerpt's images, then the content's
                // images.
                String feedEntryCreator = "";
                String imageFileBase = ""; // featured image file path without extension
                String imgurl = "";
                // Only the first embedded author and the first featured-media entry are read. The
                // media counts only when media_type equals "image", ignoring case, and
                // media_details is present.
                if (!post.isNull("_embedded")) {
                    JSONObject embedded = post.getJSONObject("_embedded");
                    if (!embedded.isNull("author")) {
                        JSONArray authors = embedded.getJSONArray("author");
                        if (authors.length() > 0) {
                            JSONObject firstAuthor = authors.getJSONObject(0);
                            feedEntryCreator = !firstAuthor.isNull("name") ? firstAuthor.getString("name") : "";
                        }
                    }
                    if (!embedded.isNull("wp:featuredmedia")) {
                        JSONArray mediaList = embedded.getJSONArray("wp:featuredmedia");
                        if (mediaList.length() > 0) {
                            JSONObject media = mediaList.getJSONObject(0);
                            if (!media.isNull("media_type")
                                    && media.getString("media_type").equalsIgnoreCase("image")
                                    && !media.isNull("media_details")) {
                                JSONObject details = media.getJSONObject("media_details");
                                if (!details.isNull("file")) {
                                    String file = details.getString("file");
                                    if (!TextUtils.isEmpty(file)) {
                                        // imageFileBase is the featured file path with its image
                                        // extensions stripped, and it is used at the content match
                                        // below. For example, "uploads/a.jpg" becomes "uploads/a".
                                        imageFileBase = file.replaceAll(".jpg", "")
                                                .replaceAll(".JPG", "")
                                                .replaceAll(".PNG", "")
                                                .replaceAll(".png", "")
                                                .replaceAll(".gif", "")
                                                .replaceAll(".GIF", "");
                                    }
                                }
                                // Size keys are tried in the fixed order medium_large, full,
                                // large, medium-thumb, medium, post-thumbnail. The first present
                                // key supplies source_url; if that key lacks source_url, getString
                                // throws and the whole post is dropped.
                                if (!details.isNull("sizes")) {
                                    JSONObject sizes = details.getJSONObject("sizes");
                                    if (!sizes.isNull("medium_large")) {
                                        imgurl = sizes.getJSONObject("medium_large").getString("source_url");
                                    } else if (!sizes.isNull("full")) {
                                        imgurl = sizes.getJSONObject("full").getString("source_url");
                                    } else if (!sizes.isNull("large")) {
                                        imgurl = sizes.getJSONObject("large").getString("source_url");
                                    } else if (!sizes.isNull("medium-thumb")) {
                                        imgurl = sizes.getJSONObject("medium-thumb").getString("source_url");
                                    } else if (!sizes.isNull("medium")) {
                                        imgurl = sizes.getJSONObject("medium").getString("source_url");
                                    } else if (!sizes.isNull("post-thumbnail")) {
                                        imgurl = sizes.getJSONObject("post-thumbnail").getString("source_url");
                                    }
                                }
                                // The media object's own source_url is used when sizes is absent
                                // or none of the listed keys exist.
                                if (TextUtils.isEmpty(imgurl) && !media.isNull("source_url")) {
                                    imgurl = media.getString("source_url");
                                }
                            }
                        }
                    }
                }
                // The Jetpack URL is accepted only if its lowercased form contains .jpg, .jpeg,
                // .png or .gif anywhere; otherwise it is ignored.
                if (TextUtils.isEmpty(imgurl) && !post.isNull("jetpack_featured_media_url")) {
                    String jetpackUrl = post.getString("jetpack_featured_media_url");
                    String lowerUrl = jetpackUrl.toLowerCase(Locale.US);
                    if (lowerUrl.contains(".jpg") || lowerUrl.contains(".jpeg") || lowerUrl.contains(".png")
                            || lowerUrl.contains(".gif")) {
                        imgurl = jetpackUrl;
                    }
                }
                if (!TextUtils.isEmpty(imgurl) && imgurl.startsWith("//")) {
                    imgurl = "http:" + imgurl;
                }
                // An image found in the excerpt makes imgurl non-empty, so it goes through the
                // prepend step below. An image taken from the content goes through the first
                // branch and is never prepended.
                if (TextUtils.isEmpty(imgurl)) {
                    imgurl = AdLoader.firstImageUrl(excerptDoc.select("img"), feedEntryLink);
                }
                Elements contentImages = doc.select("img");
                if (TextUtils.isEmpty(imgurl)) {
                    imgurl = AdLoader.firstImageUrl(contentImages, feedEntryLink);
                } else {
                    // prepend the featured image unless the content already shows it
                    Elements matchedImages = doc.select("img[src*=" + imgurl + "]");
                    if (matchedImages.isEmpty() && !TextUtils.isEmpty(imageFileBase)) {
                        matchedImages = doc.select("img[src*=" + imageFileBase + "]");
                    }
                    // The image markup from AdLoader.imageHtml is added when the content has no
                    // images at all or none of them matched, so item.content then starts with it.
                    if (contentImages.isEmpty() || matchedImages.isEmpty()) {
                        snippet = AdLoader.imageHtml(imgurl) + snippet;
                    }
                }
                // Because of the prepend, a post with an empty title and empty content but a
                // featured image is still kept.
                if (TextUtils.isEmpty(feedEntryTitle) && TextUtils.isEmpty(snippet)) continue;

                TimedStat item = new TimedStat();
                item.feedId = mfg.id;
                item.feedTitle = mfg.name;
                item.isShowInHome = mfg.enabled;
                item.isVisitWebsite = mfg.visible;
                // Only the WordPress parsers set postId; parsePageSearchResults leaves it at the
                // record's default.
                item.postId = id;
                item.title = feedEntryTitle;
                item.author = feedEntryCreator;
                item.date = feedEntryCreateTime;
                item.dateMillis = feedEntryCreateTimeLong;
                item.timeStamp = System.currentTimeMillis();
                item.url = feedEntryLink;
                item.thumbUrl = imgurl;
                item.content = snippet;
                item.excerpt = toSnippet(snippet);
                item.isUnread = 1;
                item.isBookmarked = 0;
                // The same country filter as in parsePageSearchResults; here the snippet may already include
                // the prepended image HTML.
                if (PrefsStore.isSafeCountry(ctx)) {
                    list.add(item);
                } else {
                    String totalChecker = "";
                    if (!TextUtils.isEmpty(feedEntryTitle)) {
                        totalChecker += feedEntryTitle;
                    }
                    if (!TextUtils.isEmpty(snippet)) {
                        totalChecker += snippet;
                    }
                    if (!AppUtils.containsBlockedWords(totalChecker, AppConfig.getAppUnsafeWordsJson())) {
                        list.add(item);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return list;
    }

    /** 从输入流读取 WP JSON posts 并解析。 */
    public List<PositionedStat> parseStream(Context ctx, DetailRecord mfg, InputStream in) throws JSONException, IOException {
        // The whole stream is read into one string by AppUtils.readStream. A body that is not a
        // JSON array throws JSONException from the JSONArray constructor before any post is
        // parsed.
        String page = AppUtils.readStream(in);
        return parseWpEntries(ctx, mfg, new JSONArray(page));
    }

    /** WP JSON posts 解析（不记录抓取时间）。 */
    public final List<PositionedStat> parseWpEntries(Context ctx, DetailRecord mfg, JSONArray posts) {
        // Performs the same steps as parseSearchResults, but builds PositionedStat records, so
        // both produce the same field values for the same post. A change to extraction, image
        // choice or filtering in one leaves the two record types inconsistent unless it is made in
        // both.
        List<PositionedStat> list = new ArrayList<>();
        for (int i = posts.length() - 1; i >= 0; i--) {
            try {
                JSONObject post = posts.getJSONObject(i);
                // A missing id becomes -1, as in parseSearchResults.
                int id = !post.isNull("id") ? post.getInt("id") : -1;
                String feedEntryTitle = "";
                if (!post.isNull("title")) {
                    JSONObject titleField = post.optJSONObject("title");
                    if (titleField != null)
                        feedEntryTitle = titleField.optString("rendered");
                    else feedEntryTitle = post.optString("title");
                }
                String feedEntryCreateTime = !post.isNull("date") ? post.getString("date") : "";
                if (TextUtils.isEmpty(feedEntryCreateTime)) {
                    feedEntryCreateTime = !post.isNull("modified") ? post.getString("modified") : "";
                }
                if (TextUtils.isEmpty(feedEntryCreateTime)) {
                    feedEntryCreateTime = !post.isNull("time_string") ? post.getString("time_string") : "";
                }
                // An empty date string or a zero from DateUtil.parseTime falls back to the current
                // time, while item.date keeps the raw string.
                long feedEntryCreateTimeLong = TextUtils.isEmpty(feedEntryCreateTime) ? 0 : DateUtil.parseTime(feedEntryCreateTime, false);
                if (feedEntryCreateTimeLong == 0) {
                    feedEntryCreateTimeLong = DateUtil.currentTime();
                }

                String feedEntryLink = !post.isNull("link") ? post.getString("link") : "";
                String feedEntryContent = "";
                if (!post.isNull("content")) {
                    JSONObject contentField = post.optJSONObject("content");
                    feedEntryContent = contentField != null ? contentField.optString("rendered") : post.optString("content");
                }
                Parser parser = Parser.htmlParser();
                Element doc = parser.parseInput(new StringReader(feedEntryContent), "").body();
                AdLoader.clean(doc);
                String snippet = doc.html();
                String feedEntryExcerpt = "";
                if (!post.isNull("excerpt")) {
                    JSONObject excerptField = post.optJSONObject("excerpt");
                    feedEntryExcerpt = excerptField != null ? excerptField.optString("rendered") : post.optString("excerpt");
                }
                Parser excerptParser = Parser.htmlParser();
                Element excerptDoc = excerptParser.parseInput(new StringReader(feedEntryExcerpt), "").body();
                // The cleaned excerpt body is only searched for img elements when no featured
                // image was found.
                AdLoader.clean(excerptDoc);

                String feedEntryCreator = "";
                String imageFileBase = ""; // featured image file path without extension
                String imgurl = "";
                if (!post.isNull("_embedded")) {
                    JSONObject embedded = post.getJSONObject("_embedded");
                    if (!embedded.isNull("author")) {
                        JSONArray authors = embedded.getJSONArray("author");
                        if (authors.length() > 0) {
                            JSONObject firstAuthor = authors.getJSONObject(0);
                            feedEntryCreator = !firstAuthor.isNull("name") ? firstAuthor.getString("name") : "";
                        }
                    }
                    if (!embedded.isNull("wp:featuredmedia")) {
                        JSONArray mediaList = embedded.getJSONArray("wp:featuredmedia");
                        if (mediaList.length() > 0) {
                            JSONObject media = mediaList.getJSONObject(0);
                            // A non-image featured media entry, or one without media_details,
                            // contributes neither imageFileBase nor a URL; the Jetpack and excerpt
                            // fallbacks then apply.
                            if (!media.isNull("media_type")
                                    && media.getString("media_type").equalsIgnoreCase("image")
                                    && !media.isNull("media_details")) {
                                JSONObject details = media.getJSONObject("media_details");
                                if (!details.isNull("file")) {
                                    String file = details.getString("file");
                                    if (!TextUtils.isEmpty(file)) {
                                        imageFileBase = file.replaceAll(".jpg", "")
                                                .replaceAll(".JPG", "")
                                                .replaceAll(".PNG", "")
                                                .replaceAll(".png", "")
                                                .replaceAll(".gif", "")
                                                .replaceAll(".GIF", "");
                                    }
                                }
                                if (!details.isNull("sizes")) {
                                    JSONObject sizes = details.getJSONObject("sizes");
                                    // The same size preference as in parseSearchResults; a chosen
                                    // size without source_url throws and drops the post.
                                    if (!sizes.isNull("medium_large")) {
                                        imgurl = sizes.getJSONObject("medium_large").getString("source_url");
                                    } else if (!sizes.isNull("full")) {
                                        imgurl = sizes.getJSONObject("full").getString("source_url");
                                    } else if (!sizes.isNull("large")) {
                                        imgurl = sizes.getJSONObject("large").getString("source_url");
                                    } else if (!sizes.isNull("medium-thumb")) {
                                        imgurl = sizes.getJSONObject("medium-thumb").getString("source_url");
                                    } else if (!sizes.isNull("medium")) {
                                        imgurl = sizes.getJSONObject("medium").getString("source_url");
                                    } else if (!sizes.isNull("post-thumbnail")) {
                                        imgurl = sizes.getJSONObject("post-thumbnail").getString("source_url");
                                    }
                                }
                                if (TextUtils.isEmpty(imgurl) && !media.isNull("source_url")) {
                                    imgurl = media.getString("source_url");
                                }
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(imgurl) && !post.isNull("jetpack_featured_media_url")) {
                    String jetpackUrl = post.getString("jetpack_featured_media_url");
                    String lowerUrl = jetpackUrl.toLowerCase(Locale.US);
                    // The extension test is a substring match, so a URL such as ".../a.png?w=300"
                    // also passes.
                    if (lowerUrl.contains(".jpg") || lowerUrl.contains(".jpeg") || lowerUrl.contains(".png")
                            || lowerUrl.contains(".gif")) {
                        imgurl = jetpackUrl;
                    }
                }
                if (!TextUtils.isEmpty(imgurl) && imgurl.startsWith("//")) {
                    imgurl = "http:" + imgurl;
                }
                if (TextUtils.isEmpty(imgurl)) {
                    // The excerpt image is tried before any image from the content.
                    imgurl = AdLoader.firstImageUrl(excerptDoc.select("img"), feedEntryLink);
                }
                Elements contentImages = doc.select("img");
                if (TextUtils.isEmpty(imgurl)) {
                    imgurl = AdLoader.firstImageUrl(contentImages, feedEntryLink);
                } else {
                    // prepend the featured image unless the content already shows it
                    Elements matchedImages = doc.select("img[src*=" + imgurl + "]");
                    if (matchedImages.isEmpty() && !TextUtils.isEmpty(imageFileBase)) {
                        matchedImages = doc.select("img[src*=" + imageFileBase + "]");
                    }
                    // The prepend happens when the content shows no images or no image matching
                    // the full URL or the file base.
                    if (contentImages.isEmpty() || matchedImages.isEmpty()) {
                        snippet = AdLoader.imageHtml(imgurl) + snippet;
                    }
                }
                // A post survives when either the title or the possibly prepended snippet is
                // non-empty.
                if (TextUtils.isEmpty(feedEntryTitle) && TextUtils.isEmpty(snippet)) continue;

                PositionedStat item = new PositionedStat();
                item.feedId = mfg.id;
                item.feedTitle = mfg.name;
                item.isShowInHome = mfg.enabled;
                item.isVisitWebsite = mfg.visible;
                item.postId = id;
                item.title = feedEntryTitle;
                item.author = feedEntryCreator;
                item.date = feedEntryCreateTime;
                item.dateMillis = feedEntryCreateTimeLong;
                // Like the other parsers, this sets timeStamp from the clock separately for each
                // record.
                item.timeStamp = System.currentTimeMillis();
                item.url = feedEntryLink;
                item.thumbUrl = imgurl;
                item.content = snippet;
                item.excerpt = toSnippet(snippet);
                item.isUnread = 1;
                item.isBookmarked = 0;
                // The filtered-out case uses AppConfig.getAppUnsafeWordsJson as the word source,
                // read again for each post.
                if (PrefsStore.isSafeCountry(ctx)) {
                    list.add(item);
                } else {
                    String totalChecker = "";
                    if (!TextUtils.isEmpty(feedEntryTitle)) {
                        totalChecker += feedEntryTitle;
                    }
                    if (!TextUtils.isEmpty(snippet)) {
                        totalChecker += snippet;
                    }
                    if (!AppUtils.containsBlockedWords(totalChecker, AppConfig.getAppUnsafeWordsJson())) {
                        list.add(item);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return list;
    }

    /**
     * Turns HTML into a short plain-text excerpt. At most the first _SN_MAX (2048) characters are
     * parsed, the tag-free text is taken, and text longer than _SN_LEN (156) is cut to 156
     * characters plus "…". For example, HTML whose first 2048 characters hold 300 characters of
     * text gives a 157-character result. Null or empty input returns "", and a failure while
     * parsing also leaves the result "".
     */
    public final String toSnippet(String source) {
        String snippet = "";
        if (TextUtils.isEmpty(source)) {
            return snippet;
        }
        try {
            // The cut is applied to the markup before parsing, so tag-heavy HTML can yield far
            // fewer than 156 visible characters.
            String contentToScan = source.length() > _SN_MAX ? source.substring(0, _SN_MAX) : source; // parse at most the first _SN_MAX chars
            Parser parser = Parser.htmlParser();
            // jsoup's text() joins the text of all elements with whitespace normalised, so line
            // breaks and runs of spaces in the markup collapse.
            snippet = parser.parseInput(new StringReader(contentToScan), "").text();
            try {
                // Text of exactly 156 characters is returned unchanged; only longer text is cut
                // and gets the ellipsis.
                if (snippet.length() > _SN_LEN) {
                    snippet = snippet.substring(0, _SN_LEN) + "…";
                }
            } catch (Exception ignore) {
            }
        } catch (Exception ignore) {
        }
        return snippet;
    }
}
