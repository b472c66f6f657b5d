package app.feed.detail;

import android.text.TextUtils;

import app.data.AppRepository;
import app.data.model.entity.PositionedStat;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;

/**
 * Reads the entry off the UI thread, keeps what the menus and the share need, and shows the entry's
 * page (title, feed and date, content, a link to the site) in the theme's colours and font size;
 * then the related entries and the banner follow (ListRefreshRunnable).
 */
public final class EntryLoadTask implements Runnable {
    private final EntryDetailFragment.EntryLoader loader;
    private final EntryDetailFragment fragment;

    public EntryLoadTask(EntryDetailFragment.EntryLoader loader, EntryDetailFragment fragment) {
        this.loader = loader;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            AppRepository repository = ((MyApplication) fragment.requireActivity().getApplicationContext()).getRepository();
            PositionedStat entry = repository.database.entryDao().findById(loader.entryId);
            if (entry == null) {
                return;
            }
            fragment.entryTitle = entry.title;
            fragment.entryUrl = entry.url;
            fragment.entryDescription = entry.thumbUrl; // the share sheet's image
            fragment.bookmarkState = entry.isBookmarked;
            fragment.baseUrl = entry.url;
            fragment.shareEntryId = entry.postId;
            EntryDetailFragment.buildCustomCss(fragment);
            StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                    .append("<style>img,iframe,video{max-width:100%;height:auto;}").append(fragment.customCss).append("</style></head><body>")
                    .append("<div class=\"header_x\"><h2>").append(TextUtils.htmlEncode(text(entry.title))).append("</h2></div>")
                    .append("<div class=\"subheader_x\"><span id=\"feedTitle\">").append(TextUtils.htmlEncode(text(entry.feedTitle)))
                    .append("</span> ").append(TextUtils.htmlEncode(text(entry.date))).append("</div>")
                    .append("<div class=\"content_x\">").append(text(entry.content)).append("</div>");
            if (entry.isVisitWebsite == 1) {
                html.append("<p><a class=\"buttonVisitWeb\" href=\"").append(entry.url).append("\">")
                        .append(fragment.getString(R.string.visit_website)).append("</a></p>");
            }
            final String page = html.append("</body></html>").toString();
            fragment.requireActivity().runOnUiThread(() -> {
                if (fragment.isAdded() && fragment.webView != null) {
                    fragment.webView.loadDataWithBaseURL(fragment.baseUrl, page, "text/html", "UTF-8", null);
                    fragment.requireActivity().invalidateOptionsMenu();
                    new ListRefreshRunnable(fragment).run();
                }
            });
        } catch (Exception ignored) {
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
