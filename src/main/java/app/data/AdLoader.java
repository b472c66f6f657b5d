package app.data;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.data.model.CountEntry;
import app.data.model.LabeledEntry;
import app.data.model.RangeEntry;
import app.feed.config.v3.KindEntry;
import app.feed.config.v3.ModuleConfig;
import app.notify.PrefsStore;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.media.app.model.feed.v1.FeedConfig;
import com.media.app.model.feed.v2.MuvFeedConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Document;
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

    /**
     * Puts a banner into its slot: the activity's top or bottom banner layout, the fullscreen
     * banner layout, or the medium-rectangle layout of a fragment's view. The slot is emptied first
     * and shown.
     */
    private static void placeBanner(ViewGroup slot, View banner) {
        if (slot == null) {
            return;
        }
        slot.removeAllViews();
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        slot.addView(banner, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        slot.setVisibility(View.VISIBLE);
    }

    private static ViewGroup activitySlot(Activity activity, boolean bottom) {
        return activity.findViewById(bottom ? R.id.bannerLayoutBottom : R.id.bannerLayoutTop);
    }

    private static ViewGroup rectangleSlot(View root) {
        View container = root.findViewById(R.id.bannerRectLayoutContainer);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        return root.findViewById(R.id.bannerLayoutRectangle);
    }

    private static void loadAdmob(ViewGroup slot, AdView adView, String adUnitId, AdSize adSize) {
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        placeBanner(slot, adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private static void loadMopub(ViewGroup slot, MoPubView moPubView, String adUnitId) {
        moPubView.setAdUnitId(adUnitId);
        placeBanner(slot, moPubView);
        moPubView.loadAd();
    }

    private static void loadFacebook(ViewGroup slot, com.facebook.ads.AdView adView) {
        placeBanner(slot, adView);
        adView.loadAd();
    }

    private static void loadAppodeal(Activity activity, ViewGroup slot, int adType) {
        Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), adType, PrefsStore.hasConsent(activity));
        placeBanner(slot, adType == Appodeal.MREC ? Appodeal.getMrecView(activity) : Appodeal.getBannerView(activity));
        Appodeal.show(activity, adType);
    }

    /**
     * An AdMob banner in the activity's top or bottom slot; with showInSlot false it is only
     * loaded.
     */
    public static void loadAdmobBanner(Activity activity, AdView adView, String adUnitId, boolean showInSlot, boolean bottom) {
        loadAdmob(showInSlot ? activitySlot(activity, bottom) : null, adView, adUnitId, AdSize.BANNER);
    }

    public static void loadMopubBanner(Activity activity, MoPubView moPubView, String adUnitId, boolean bottom) {
        loadMopub(activitySlot(activity, bottom), moPubView, adUnitId);
    }

    public static void loadFacebookBanner(Activity activity, com.facebook.ads.AdView adView, boolean bottom) {
        loadFacebook(activitySlot(activity, bottom), adView);
    }

    public static void loadAppodealBanner(Activity activity, boolean bottom) {
        loadAppodeal(activity, activitySlot(activity, bottom), Appodeal.BANNER_VIEW);
    }

    /**
     * A medium-rectangle banner in the bannerLayoutRectangle of a fragment's view.
     */
    public static void loadAdmobBanner(Context context, View root, AdView adView, String adUnitId) {
        loadAdmob(rectangleSlot(root), adView, adUnitId, AdSize.MEDIUM_RECTANGLE);
    }

    public static void loadMopubBanner(Context context, View root, MoPubView moPubView, String adUnitId) {
        loadMopub(rectangleSlot(root), moPubView, adUnitId);
    }

    public static void loadFacebookBanner(Context context, View root, com.facebook.ads.AdView adView) {
        loadFacebook(rectangleSlot(root), adView);
    }

    public static void loadAppodealBanner(Activity activity, View root) {
        loadAppodeal(activity, rectangleSlot(root), Appodeal.MREC);
    }

    /**
     * The banner shown in fullscreen, in the activity's bannerLayoutFullscreen.
     */
    public static void loadAdMobFullscreen(Activity activity, AdView adView, String adUnitId) {
        loadAdmob(activity.findViewById(R.id.bannerLayoutFullscreen), adView, adUnitId, AdSize.BANNER);
    }

    public static void loadMoPubFullscreen(Activity activity, MoPubView moPubView, String adUnitId) {
        loadMopub(activity.findViewById(R.id.bannerLayoutFullscreen), moPubView, adUnitId);
    }

    public static void loadFacebookFullscreen(Activity activity, com.facebook.ads.AdView adView) {
        loadFacebook(activity.findViewById(R.id.bannerLayoutFullscreen), adView);
    }

    public static void loadAppodealFullscreen(Activity activity) {
        loadAppodeal(activity, activity.findViewById(R.id.bannerLayoutFullscreen), Appodeal.BANNER_VIEW);
    }

    /**
     * Loads the interstitial; its events go to the on_interstitial_ad_* preferences like every
     * network's.
     */
    public static void loadFacebookInterstitial(final Activity activity, com.facebook.ads.InterstitialAd interstitialAd) {
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                AdLoader.onInterstitialLoaded(activity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLoader.onInterstitialFailed(activity);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                AdLoader.onInterstitialShown(activity);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdLoader.onInterstitialDismissed(activity);
            }
        });
        interstitialAd.loadAd();
    }

    public static void loadMopubInterstitial(final Activity activity, MoPubInterstitial interstitial) {
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial ad) {
                AdLoader.onInterstitialLoaded(activity);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                AdLoader.onInterstitialFailed(activity);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial ad) {
                AdLoader.onInterstitialShown(activity);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial ad) {
                AdLoader.onInterstitialDismissed(activity);
            }
        });
        interstitial.load();
    }

    public static void loadAppodealInterstitial(final Activity activity) {
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                AdLoader.onInterstitialLoaded(activity);
            }

            @Override
            public void onInterstitialFailedToLoad() {
                AdLoader.onInterstitialFailed(activity);
            }

            @Override
            public void onInterstitialShown() {
                AdLoader.onInterstitialShown(activity);
            }

            @Override
            public void onInterstitialShowFailed() {
                AdLoader.onInterstitialFailedToShow(activity);
            }

            @Override
            public void onInterstitialClosed() {
                AdLoader.onInterstitialDismissed(activity);
            }
        });
        Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), Appodeal.INTERSTITIAL, PrefsStore.hasConsent(activity));
    }

    /*
     * Interstitial events of every network, written as fresh values of the on_interstitial_ad_*
     * preferences that the screens listen to. A failed show counts as closed, so a post waiting
     * for the ad to close opens.
     */

    public static void onInterstitialLoaded(Context context) {
        PrefsStore.setOnInterstitialAdLoaded(context, UUID.randomUUID().toString());
    }

    public static void onInterstitialFailed(Context context) {
        PrefsStore.setOnInterstitialAdFailed(context, UUID.randomUUID().toString());
    }

    public static void onInterstitialShown(Context context) {
        PrefsStore.setOnInterstitialAdOpened(context, UUID.randomUUID().toString());
    }

    public static void onInterstitialDismissed(Context context) {
        PrefsStore.setOnInterstitialAdClosed(context, UUID.randomUUID().toString());
    }

    public static void onInterstitialFailedToShow(Context context) {
        PrefsStore.setOnInterstitialAdClosed(context, UUID.randomUUID().toString());
    }
}
