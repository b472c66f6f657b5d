/*
 * Turns RSS, Atom and RDF feed XML into PositionedStat rows for a single DetailRecord source.
 * parseStream reads and parses the raw XML itself; parseDocument takes an already parsed Document
 * and finds its items through selectItems. Both then walk the items from last to first and run the
 * same per-item steps: title, author, date, link, body, cleaned HTML content, thumbnail and
 * excerpt. The public rssFormat field is shared state: item detection sets it and the link, author
 * and body helpers branch on it, so detection must run before them. An exception inside one item
 * drops only that item.
 */
package app.feed.rss;

import android.content.Context;
import android.text.TextUtils;

import app.util.DataUtils;
import app.core.AppConfig;
import app.data.AdLoader;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.notify.PrefsStore;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RssFeedParser {

    // true for RSS/RDF items, false for Atom entries
    public boolean rssFormat = true;

    /**
     * Builds a plain-text teaser from HTML: it keeps at most 2048 characters of markup, strips the
     * tags with jsoup, and cuts the text to 156 characters plus an ellipsis. For example, 200
     * characters of text become the first 156 followed by "…", so 157 characters in all. Empty or
     * null input gives "".
     */
    public final String extractSummary(final String htmlText) {
        String strText = "";
        try {
            if (TextUtils.isEmpty(htmlText) == false) {
                String strTmp = htmlText;
                // The cap is applied to the raw markup before tag stripping, so tags use part of
                // the 2048 characters and a tag cut midway is left for the parser to handle.
                if (strTmp.length() > 2048) {
                    strTmp = strTmp.substring(0, 2048);
                }
                final Parser parser = Parser.htmlParser();
                // strText takes the full plain text here, so shorter text is returned unchanged,
                // and an exception in the truncation still returns it.
                strTmp = (strText = parser.parseInput(new StringReader(strTmp), "").text());
                if (strTmp.length() > 156) {
                    final int idxS = 0;
                    final int idxE = 156;
                    strText = strTmp.substring(idxS, idxE) + "\u2026";
                }
            }
        }
        catch (Exception ignoredEx) {
            // Nothing to do here...
        }
        return strText;
    }

    /**
     * Reads the whole stream into a string before parsing; an IOException from reading reaches the
     * caller, while parse errors inside single items are swallowed.
     */
    public List<PositionedStat> parseStream(
            final Context context,
            final DetailRecord entry, final InputStream inputStream) throws IOException {

        final List<PositionedStat> rssFeedList = new ArrayList<PositionedStat>();

        final String strFeed = AppUtils.readStream(inputStream);

        final Parser parser = Parser.xmlParser();
        final Document doc = parser.parseInput(new StringReader(strFeed), "");
        // Detection order: RSS channel/item, then Atom feed/entry, then RDF items, then item
        // elements under feed; the first non-empty match wins. Only the Atom branch sets rssFormat
        // to false.
        Elements items = doc.select("channel").select("item");

        rssFormat = true;
        if (items.isEmpty()) {    // Atom entries
            items = doc.select("feed").select("entry");
            if (items.isEmpty()) {    // RDF items
                // "rdf|rdf" is jsoup's namespace syntax for an element written as rdf:rdf.
                items = doc.select("rdf|rdf").select("item");
                if (items.isEmpty()) {    // items directly under a feed element
                    items = doc.select("feed").select("item");
                }
            } else {
                rssFormat = false;
            }
        }

        // Walks from the last item to the first, so the list comes out in reverse document order:
        // items A, B, C yield C, B, A.
        for (int idx = items.size() - 1; idx >= 0; --idx) {
            try {
                final Element rssItem = items.get(idx);
                String title = findElementText(rssItem, "title");
                final String author = getAuthor(rssItem, rssFormat);
                final String pubDateStr = getPublishDate(rssItem);
                // A missing date string or a parse result of 0 both fall back to the current time,
                // while the date field still keeps the raw string, which may be "".
                long pubDate = 0L;
                if (TextUtils.isEmpty(pubDateStr) == false) {
                    pubDate = DateUtil.parseTime(pubDateStr, false);
                }
                if (pubDate == 0L) {
                    pubDate = DateUtil.currentTime();
                }
                final String link = getLink(rssItem, rssFormat);
                final String body = buildBody(rssItem, rssFormat);
                // The body is reparsed as HTML and cleaned by AdLoader before both the stored
                // content and the thumbnail are taken from it, so both reflect the cleaned markup.
                final Parser htmlParser = Parser.htmlParser();
                final Element doc2 = htmlParser.parseInput(new StringReader(body), "").body();
                AdLoader.clean(doc2);
                String content = doc2.html();
                // Thumbnail order: first img in the body, then an enclosure image, then a URL
                // child whose text contains a jpg, jpeg, png or gif extension.
                String image = AdLoader.firstImageUrl(doc2.select("img"), link);
                if (TextUtils.isEmpty(image)) {
                    try {
                        image = AdLoader.findEnclosureImage(rssItem, link);
                        if (TextUtils.isEmpty(image)) {    // Fall back to an image address in a URL element
                            final String check = findElementText(rssItem, "URL");
                            // findElementText returns "" rather than null on a miss, so the
                            // lowercase call only needs the surrounding catch for other failures.
                            String lowerCheck = check.toLowerCase(Locale.US);
                            if (lowerCheck.contains(".jpg")
                                    || lowerCheck.contains(".jpeg")
                                    || lowerCheck.contains(".png")
                                    || lowerCheck.contains(".gif")) {
                                image = check;
                            }
                        }
                        // Image markup is prepended only for an image found by a fallback, because
                        // an image from the first img tag is already part of the content.
                        if (TextUtils.isEmpty(image) == false) {
                            content = (AdLoader.imageHtml(image) + content);
                        }
                    } catch (Exception ignoredEx) {
                        // Nothing to do here...
                    }
                }
                // An item is kept if it has a title or content; it is dropped only when both are
                // empty.
                if (TextUtils.isEmpty(title) == false || TextUtils.isEmpty(content) == false) {
                    final PositionedStat dbEntry = new PositionedStat();
                    dbEntry.feedId = entry.id;
                    dbEntry.feedTitle = entry.name;
                    dbEntry.isShowInHome = entry.enabled;
                    dbEntry.isVisitWebsite = entry.visible;
                    dbEntry.title = title;
                    dbEntry.author = author;
                    dbEntry.date = pubDateStr;
                    dbEntry.dateMillis = pubDate;
                    dbEntry.url = link;
                    dbEntry.thumbUrl = image;
                    dbEntry.content = content;
                    // The excerpt is built from the final content, which may include prepended
                    // image markup; extractSummary strips it to text.
                    dbEntry.excerpt = extractSummary(content);
                    dbEntry.isUnread = 1;
                    dbEntry.isBookmarked = 0;
                    // timeStamp records when the item was parsed, while dateMillis holds the
                    // item's own publication time.
                    dbEntry.timeStamp = System.currentTimeMillis();
                    // When PrefsStore.isSafeCountry returns false, the title and content are
                    // joined with no separator and checked against the blocked-word list from
                    // AppConfig; any match drops the item.
                    if (PrefsStore.isSafeCountry(context)) {
                        rssFeedList.add(dbEntry);
                    } else {
                        String search = (TextUtils.isEmpty(title) ? "" : title);
                        if (TextUtils.isEmpty(content) == false) {
                            search += content;
                        }
                        if (AppUtils.containsBlockedWords(search, AppConfig.getAppUnsafeWordsJson()) == false) {
                            rssFeedList.add(dbEntry);
                        }
                    }
                }
            } catch (Exception ignoredEx) {
                // Nothing to do here...
            }
        }

        return rssFeedList;
    }

    /**
     * Same per-item pipeline as parseStream, run on a Document that is already parsed; selectItems
     * sets rssFormat first, and no IOException can occur.
     */
    public List<PositionedStat> parseDocument(
            final Context context,
            final DetailRecord entry, final Document doc) {

        final List<PositionedStat> rssFeedList = new ArrayList<PositionedStat>();

        final Elements items = selectItems(doc);
        for (int idx = items.size() - 1; idx >= 0; --idx) {
            try {
                final Element rssItem = items.get(idx);
                final String title = findElementText(rssItem, "title");
                final String author = getAuthor(rssItem, rssFormat);
                final String pubDateStr = getPublishDate(rssItem);
                long pubDate = 0L;
                if (TextUtils.isEmpty(pubDateStr) == false) {
                    pubDate = DateUtil.parseTime(pubDateStr, false);
                }
                if (pubDate == 0L) {
                    pubDate = DateUtil.currentTime();
                }
                final String link = getLink(rssItem, rssFormat);
                final String body = buildBody(rssItem, rssFormat);
                final Parser htmlParser = Parser.htmlParser();
                final Element doc2 = htmlParser.parseInput(new StringReader(body), "").body();
                AdLoader.clean(doc2);
                String content = doc2.html();
                String image = AdLoader.firstImageUrl(doc2.select("img"), link);
                if (TextUtils.isEmpty(image)) {
                    try {
                        image = AdLoader.findEnclosureImage(rssItem, link);
                        if (TextUtils.isEmpty(image)) {    // Fall back to an image address in a URL element
                            final String check = findElementText(rssItem, "URL");
                            String lowerCheck = check.toLowerCase(Locale.US);
                            if (lowerCheck.contains(".jpg")
                                    || lowerCheck.contains(".jpeg")
                                    || lowerCheck.contains(".png")
                                    || lowerCheck.contains(".gif")) {
                                image = check;
                            }
                        }
                        if (TextUtils.isEmpty(image) == false) {
                            content = (AdLoader.imageHtml(image) + content);
                        }
                    } catch (Exception ignoredEx) {
                        // Nothing to do here...
                    }
                }
                if (TextUtils.isEmpty(title) == false || TextUtils.isEmpty(content) == false) {
                    final PositionedStat dbEntry = new PositionedStat();
                    dbEntry.feedId = entry.id;
                    dbEntry.feedTitle = entry.name;
                    dbEntry.isShowInHome = entry.enabled;
                    dbEntry.isVisitWebsite = entry.visible;
                    dbEntry.title = title;
                    dbEntry.author = author;
                    dbEntry.date = pubDateStr;
                    dbEntry.dateMillis = pubDate;
                    dbEntry.url = link;
                    dbEntry.thumbUrl = image;
                    dbEntry.content = content;
                    dbEntry.excerpt = extractSummary(content);
                    dbEntry.isUnread = 1;
                    dbEntry.isBookmarked = 0;
                    dbEntry.timeStamp = System.currentTimeMillis();
                    if (PrefsStore.isSafeCountry(context)) {
                        rssFeedList.add(dbEntry);
                    } else {
                        String search = (TextUtils.isEmpty(title) ? "" : title);
                        if (TextUtils.isEmpty(content) == false) {
                            search += content;
                        }
                        if (AppUtils.containsBlockedWords(search, AppConfig.getAppUnsafeWordsJson()) == false) {
                            rssFeedList.add(dbEntry);
                        }
                    }
                }
            } catch (Exception ignoredEx) {
                // Nothing to do here...
            }
        }

        return rssFeedList;
    }

    /**
     * Finds the item elements in the same order as parseStream and sets rssFormat as a side
     * effect, so it must be called before getLink, getAuthor or buildBody are given that field.
     * May return an empty Elements.
     */
    public final Elements selectItems(final Document doc) {
        Elements items = doc.select("channel").select("item");
        rssFormat = true;
        if (items.isEmpty()) {    // Atom entries
            items = doc.select("feed").select("entry");
            if (items.isEmpty()) {    // RDF items
                items = doc.select("rdf|rdf").select("item");
                if (items.isEmpty()) {    // items directly under a feed element
                    items = doc.select("feed").select("item");
                }
            } else {
                rssFormat = false;
            }
        }
        return items;
    }

    // Text of the first match whose parent has the same tag as the given element
    public final String findElementText(final Element document, final String cssQuery) {
        try {
            // select matches descendants at any depth, so the parent check keeps only direct
            // children of the given element; for example, a title inside an item's nested source
            // element is skipped. Returns "" when there is no match or on an exception.
            Elements els = document.select(cssQuery);
            if (els.isEmpty() == false) {
                for (final Element item : els) {
                    if (item != null && item.parent().tagName().equals(document.tagName())) {
                        return item.text();
                    }
                }
            }
        } catch (Exception ignoredEx) {
            // Nothing to do here...
        }
        return "";
    }

    /**
     * Resolves an item's web link. RSS takes the text of a direct link child; Atom tries
     * rel=alternate, then type=text/html, then any link with href, taking the href of the first
     * match that is a direct child. The fallbacks that follow are feedburner:origLink, then a guid
     * or id that looks like a web address.
     */
    public final String getLink(final Element document, boolean rssFormat) {
        String retVal = "";
        if (rssFormat) {
            retVal = findElementText(document, "link");
        } else {
            Elements els = document.select("link[rel=alternate]");
            // Each tier is chosen when any match exists at any depth, so a tier whose matches are
            // all nested leaves retVal empty instead of moving on to the next tier.
            if (els.isEmpty()) {
                els = document.select("link[type=text/html]");
                if (els.isEmpty()) {
                    els = document.select("link[href]");
                }
            }
            if (els.isEmpty() == false) {
                for (final Element el : els) {
                    if (el != null && el.parent().tagName().equals(document.tagName())) {
                        retVal = el.attr("href");
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(retVal)) {
            retVal = findElementText(document, "feedburner|origLink");
            if (TextUtils.isEmpty(retVal)) {
                try {
                    String tmpUrl = findElementText(document, "guid");
                    if (TextUtils.isEmpty(tmpUrl)) {
                        tmpUrl = findElementText(document, "id");
                    }
                    // matches must cover the whole string: an http or https scheme, host
                    // characters, a dot followed by 2 to 5 letters or slashes, then allowed path
                    // characters. An id such as "tag:example,post-1" fails and is ignored.
                    if (tmpUrl.matches("^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*")) {
                        retVal = tmpUrl;
                    }
                } catch (Exception ignoredEx) {
                    // Nothing to do here...
                }
            }
        }
        if (TextUtils.isEmpty(retVal) == false) {
            if (retVal.startsWith("https://")) {
                final StringBuilder sb = DataUtils.toBuilder("http://");
                sb.append(retVal.substring(8));
                retVal = sb.toString();
            }
            try {
                // A link that ends in .mp3 or .mp4, in any case, is replaced by the guid or id
                // when that passes the same address check; otherwise the media link is kept.
                if (retVal.toLowerCase(Locale.ENGLISH).endsWith(".mp3") || retVal.toLowerCase(Locale.ENGLISH).endsWith(".mp4")) {
                    String tmpUrl = findElementText(document, "guid");
                    if (TextUtils.isEmpty(tmpUrl)) {
                        tmpUrl = findElementText(document, "id");
                    }
                    if (tmpUrl.matches("^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*")) {
                        retVal = tmpUrl;
                    }
                }
            }
            catch (Exception ignoredEx) {
                // Nothing to do here...
            }
        }
        return retVal;
    }

    /**
     * Tries date elements in a fixed order and returns the raw text of the first non-empty one;
     * parsing is left to the caller.
     */
    public final String getPublishDate(final Element document) {
        String retVal = findElementText(document, "pubDate");
        if (TextUtils.isEmpty(retVal)) {
            retVal = findElementText(document, "dc|date");
            if (TextUtils.isEmpty(retVal)) {
                retVal = findElementText(document, "published");
                if (TextUtils.isEmpty(retVal)) {
                    retVal = findElementText(document, "updated");
                    if (TextUtils.isEmpty(retVal)) {
                        retVal = findElementText(document, "atom|updated");
                        if (TextUtils.isEmpty(retVal)) {
                            retVal = findElementText(document, "atom|published");
                            if (TextUtils.isEmpty(retVal)) {
                                retVal = findElementText(document, "a10|updated");
                                if (TextUtils.isEmpty(retVal)) {
                                    retVal = findElementText(document, "date");
                                    if (TextUtils.isEmpty(retVal)) {
                                        retVal = findElementText(document, "publishedDate");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * RSS reads dc:creator. Atom takes the name inside the first author element found at any
     * depth, not only a direct child. Both fall back to the text of a direct author child, which
     * for an Atom author without a name is all of its text.
     */
    public final String getAuthor(final Element document, final boolean rssFormat) {
        String retVal = rssFormat ? findElementText(document, "dc|creator") : "";
        if (!rssFormat) {
            final Element elAuthor = document.getElementsByTag("author").first();
            if (elAuthor != null) {
                Element elName = elAuthor.getElementsByTag("name").first();
                if (elName != null) {
                    retVal = elName.text();
                }
            }
        }
        if (TextUtils.isEmpty(retVal)) {
            retVal = findElementText(document, "author");
        }
        return retVal;
    }

    /**
     * Picks the item body in order: fulltext, then content:encoded (RSS) or content (Atom), then
     * description or summary, then a YouTube media description. Audio and video source markup from
     * AdLoader is appended at the end.
     */
    public final String buildBody(final Element document, final boolean rssFormat) {
        String retVal = findElementText(document, "fulltext");
        if (TextUtils.isEmpty(retVal)) {
            retVal = findElementText(document, rssFormat ? "content|encoded" : "content");
            if (TextUtils.isEmpty(retVal)) {
                retVal = findElementText(document, rssFormat ? "description" : "summary");
                if (TextUtils.isEmpty(retVal)) {
                    final Element video = document.selectFirst("yt|videoId");
                    final Element description = document.selectFirst("media|description");
                    // Both yt:videoId and media:description must exist; the description text is
                    // used even when the video id is empty.
                    if (video != null && description != null) {
                        final String videoId = video.text();
                        retVal = description.text();
                        // The embed is prepended with a space separator only when the description
                        // does not already mention the video id.
                        if (TextUtils.isEmpty(videoId) == false && retVal.contains(videoId) == false) {
                            // Prepend an embedded YouTube player for the video
                            retVal = DataUtils.concat(DataUtils.concat("<iframe width=\"655\" height=\"368\" src=\"",
                                    String.format("https://www.youtube.com/embed/%s?feature=oembed", videoId),
                                    "\" frameborder=\"0\" allowfullscreen></iframe>"), " ", retVal);
                        }
                    }
                }
            }
        }
        final StringBuilder sb = DataUtils.toBuilder(retVal);
        String media = "";
        // Audio and video are fetched in separate try blocks, so a failure in one still lets the
        // other be appended.
        try {
            final String audio = AdLoader.extractMediaSource(document, "audio");
            if (audio != null && audio.trim().length() > 0) {
                media += audio;
            }
        } catch (Exception ignoredEx) {
            // Nothing to do here...
        }
        try {
            final String video2 = AdLoader.extractMediaSource(document, "video");
            if (video2 != null && video2.trim().length() > 0) {
                media += video2;
            }
        } catch (Exception ignoredEx) {
            // Nothing to do here...
        }
        sb.append(media);
        retVal = sb.toString();
        return retVal;
    }
}
