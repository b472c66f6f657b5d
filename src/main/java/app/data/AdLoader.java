package app.data;

import android.content.Context;
import android.preference.PreferenceManager;

import app.data.model.CountEntry;
import app.data.model.LabeledEntry;
import app.data.model.RangeEntry;
import app.feed.config.v3.KindEntry;
import app.feed.config.v3.ModuleConfig;

import com.garnetec.app.db.AppDatabase;
import com.google.gson.Gson;
import com.media.app.model.feed.v1.FeedConfig;
import com.media.app.model.feed.v2.MuvFeedConfig;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class AdLoader {

    /**
     * Removes from an entry's HTML what it must not run or show: scripts, styles and 1-pixel
     * tracking images.
     */
    public static void clean(Element element) {
        element.select("script, style, noscript, img[width=1], img[height=1]").remove();
    }

    public static void clean(Elements elements) {
        for (Element element : elements) {
            clean(element);
        }
    }

    /**
     * The first image source, made absolute against the entry's link; "" when no image has one.
     */
    public static String firstImageUrl(Elements images, String link) {
        for (Element image : images) {
            if (!image.attr("src").isEmpty()) {
                return StringUtil.resolve(link, image.attr("src"));
            }
        }
        return "";
    }

    public static String imageHtml(String url) {
        return new Element("img").attr("src", url).outerHtml();
    }

    /**
     * The image a feed item attaches beside its content (an image enclosure, media:content or a
     * YouTube media:thumbnail), made absolute against link; "" when it has none.
     */
    public static String findEnclosureImage(Element item, String link) {
        Element media = item.selectFirst("enclosure[type^=image], media|content[medium=image], media|thumbnail");
        return media == null ? "" : StringUtil.resolve(link, media.attr("url"));
    }

    /**
     * A player for the item's enclosure of the kind "audio" or "video"; "" when it has none.
     */
    public static String extractMediaSource(Element item, String kind) {
        Element enclosure = item.selectFirst("enclosure[type^=" + kind + "]");
        return enclosure == null ? "" : new Element(kind).attr("controls", true).attr("src", enclosure.attr("url")).outerHtml();
    }

    /**
     * The video module's tabs: one entry per enabled WordPress category and YouTube kind, in their
     * order. The module's WordPress base URL goes to wp_video_api_base_url, and the old entries of
     * both sub-modules are deleted.
     */
    public static List<LabeledEntry> parseVideoEntries(Context context, AppDatabase database, String json) {
        ModuleConfig config = new Gson().fromJson(json, ModuleConfig.class);
        List<LabeledEntry> entries = new ArrayList<>();
        if (config.module.videoWordpress != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("wp_video_api_base_url", config.module.videoWordpress.url)
                    .apply();
            if (config.module.videoWordpress.categories != null) {
                for (app.feed.config.v3.CategoryEntry category : config.module.videoWordpress.categories) {
                    if (category.enabled) {
                        LabeledEntry entry = new LabeledEntry();
                        entry.subModuleId = "video_wordpress";
                        entry.include = category.categoryId;
                        entry.exclude = config.module.videoWordpress.exclude;
                        entry.title = category.title;
                        entry.url = config.module.videoWordpress.url;
                        entry.orderBy = category.orderBy;
                        entry.orderNum = category.order;
                        entries.add(entry);
                    }
                }
            }
        }
        if (config.module.videoYoutube != null && config.module.videoYoutube.kinds != null) {
            for (KindEntry kind : config.module.videoYoutube.kinds) {
                if (kind.enabled) {
                    LabeledEntry entry = new LabeledEntry();
                    entry.subModuleId = "video_youtube";
                    entry.uniqueId = kind.kindId;
                    entry.title = kind.title;
                    entry.orderNum = kind.order;
                    // YouTube channel ids start with "UC"; any other kind is a playlist.
                    entry.isChannel = kind.kindId != null && kind.kindId.startsWith("UC") ? 1 : 0;
                    entries.add(entry);
                }
            }
        }
        database.labeledEntryDao().deleteBySubModuleId("video_wordpress");
        database.labeledEntryDao().deleteBySubModuleId("video_youtube");
        return entries;
    }

    /**
     * The mub module's tabs: one entry per enabled category in its order, numbered from 1 as the
     * module id (start); end is 1 for a linear (video list) category. The base URL goes to
     * wp_mub_api_base_url.
     */
    public static List<RangeEntry> parseRangeEntries(Context context, String json) {
        FeedConfig config = new Gson().fromJson(json, FeedConfig.class);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("wp_mub_api_base_url", config.url)
                .apply();
        List<RangeEntry> entries = new ArrayList<>();
        if (config.categories != null) {
            List<com.media.app.model.feed.v1.CategoryEntry> categories = new ArrayList<>(config.categories);
            categories.sort(Comparator.comparingInt(category -> category.order));
            for (com.media.app.model.feed.v1.CategoryEntry category : categories) {
                if (category.enabled) {
                    RangeEntry entry = new RangeEntry();
                    entry.start = entries.size() + 1;
                    entry.end = category.linear ? 1 : 0;
                    entry.include = category.categoryId;
                    entry.exclude = config.exclude;
                    entry.title = category.title;
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * The muv module's tabs: one entry per enabled category in its order, numbered from 1 as the
     * module id (moduleId). The base URL goes to wp_muv_api_base_url.
     */
    public static List<CountEntry> parseCountEntries(Context context, String json) {
        MuvFeedConfig config = new Gson().fromJson(json, MuvFeedConfig.class);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("wp_muv_api_base_url", config.url)
                .apply();
        List<CountEntry> entries = new ArrayList<>();
        if (config.categories != null) {
            List<com.media.app.model.feed.v2.CategoryEntry> categories = new ArrayList<>(config.categories);
            categories.sort(Comparator.comparingInt(category -> category.order));
            for (com.media.app.model.feed.v2.CategoryEntry category : categories) {
                if (category.enabled) {
                    CountEntry entry = new CountEntry();
                    entry.moduleId = entries.size() + 1;
                    entry.include = category.categoryId;
                    entry.exclude = config.exclude;
                    entry.title = category.title;
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * A WordPress post's HTML without its scripts, the embedded stream JSON among them.
     */
    public static String extractContent(String html) {
        Document document = Jsoup.parseBodyFragment(html);
        document.select("script").remove();
        return document.body().html();
    }

    /**
     * The stream JSON that a video post embeds as
     * {@code <script type="application/json" class="x-stream">}, or "" when it has none.
     */
    public static String extractStreamJson(String html) {
        Element script = Jsoup.parseBodyFragment(html).selectFirst("script.x-stream");
        return script == null ? "" : script.data();
    }

    /**
     * The src of the first image in the HTML, or "" when it has none.
     */
    public static String extractFirstImage(String html) {
        Element image = Jsoup.parseBodyFragment(html).selectFirst("img[src]");
        return image == null ? "" : image.attr("src");
    }
}
