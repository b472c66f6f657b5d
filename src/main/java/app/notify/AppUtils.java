package app.notify;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import android.app.Activity;
import android.app.SearchManager;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import androidx.appcompat.widget.SearchView;
import com.garnetec.app.R;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class AppUtils {

    /**
     * The text of an asset file, or "" when it can't be read.
     */
    public static String loadJsonFile(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The title in bold, then the plain text of the post's HTML (scripts left out); null when both
     * are empty.
     */
    public static SpannableStringBuilder formatTitle(Activity activity, String title, String html) {
        Document document = Jsoup.parse(html == null ? "" : html);
        document.select("script").remove();
        String text = document.body().text();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(title == null ? "" : title);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(text)) {
            builder.append("\n\n").append(text);
        }
        return builder;
    }

    /**
     * The colour resource of the refresh spinner: the accent, or its background.
     */
    public static int getThemeColorRes(Context context, boolean accent) {
        return accent ? R.color.player_accent : android.R.color.white;
    }

    /**
     * Makes the menu item's SearchView search in this activity.
     */
    public static void setupSearchView(Activity activity, MenuItem item) {
        SearchManager manager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(activity.getComponentName()));
    }

    /**
     * The screen closes without a slide, as it opened (R.anim.stay).
     */
    public static void onActivityBackPressed(Activity activity) {
        activity.overridePendingTransition(R.anim.stay, R.anim.stay);
    }
}
