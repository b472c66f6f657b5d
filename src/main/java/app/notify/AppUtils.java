package app.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.garnetec.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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
     * The placeholder (and error) image of a post or video thumbnail.
     */
    public static int getThumbSize(Context context) {
        return R.drawable.placeholder_thumb;
    }

    /**
     * The colour of the pull-to-refresh spinner (reverse = its arrow, else its disc) in the chosen
     * theme: dark on white in the light theme, white on black otherwise.
     */
    public static int getRefreshColor(Context context, boolean reverse) {
        boolean light = "LIGHT".equals(PrefsStore.getThemeApp(context));
        return light != reverse ? android.R.color.white : android.R.color.black;
    }

    /**
     * True for a link to youtube.com (any subdomain), youtu.be or youtube-nocookie.com.
     */
    public static boolean isYoutubeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com")
                || host.endsWith("youtube-nocookie.com"));
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Writes an e-mail to the given address with the subject and, when given, the text.
     */
    public static void shareApp(Activity activity, String subject, String text, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Plays a YouTube video in the full-screen player; the player is told which screen opened it.
     */
    public static void openYoutubeVideo(Activity activity, String videoId, int start) {
        Intent intent = new Intent().setClassName(activity, "com.garnetec.app.ui.activities.youtube.YoutubeFullscreenActivity");
        intent.putExtra("video_id", videoId);
        intent.putExtra("activity_name", activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    /**
     * Lets the search box of a search menu item take the whole toolbar.
     */
    public static void setupSearchView(Activity activity, MenuItem item) {
        if (item.getActionView() instanceof SearchView) {
            ((SearchView) item.getActionView()).setMaxWidth(Integer.MAX_VALUE);
        }
    }
}
