package app.notify;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of feeds and WordPress posts: RFC 822 (RSS), ISO 8601 (Atom, YouTube) and WordPress's
 * local "yyyy-MM-dd'T'HH:mm:ss".
 */
public final class DateUtil {
    private static final String[] PATTERNS = {
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd MMM yyyy HH:mm Z",
            "dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd",
    };

    /**
     * Milliseconds since the epoch, or 0 when the text matches no known pattern. A time without a
     * zone is read in UTC when utc is set, else in the device's zone.
     */
    public static long parseTime(String text, boolean utc) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String value = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            if (utc) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date.getTime();
            }
        }
        return 0;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The date in the device's medium date format, or "" when it can't be read.
     */
    public static String formatDate(String text) {
        long time = parseTime(text, false);
        return time == 0 ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }
}
