package app.notify;

import android.content.Context;
import android.net.Uri;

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
     * The colour resource of a swipe-refresh spinner: its arrow (scheme true) or its background.
     */
    public static int getSwipeColor(Context context, boolean scheme) {
        return scheme ? R.color.swipe_refresh_scheme : R.color.swipe_refresh_background;
    }

    /**
     * True for a link to a YouTube video (youtube.com, its mobile and no-cookie hosts, youtu.be).
     */
    public static boolean isYoutubeUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.matches("(?i)(www\\.|m\\.)?(youtube\\.com|youtube-nocookie\\.com|youtu\\.be)");
    }
}
