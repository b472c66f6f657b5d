/*
 * Orders MediaItems by their string tags read as whole numbers, so a tag "9" sorts before "10" (9
 * - 10 = -1), unlike plain string order.
 */
package app.player;

import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;

import java.util.Comparator;

public final class DigitTagComparator implements Comparator {
    public static final DigitTagComparator instance = new DigitTagComparator();

    @Override
    public final int compare(Object o, Object o2) {
        MediaItem src = (MediaItem) o;
        MediaItem dst = (MediaItem) o2;
        String srcH = "";
        if (src.playbackProperties.tag instanceof String) {
            srcH = (String) src.playbackProperties.tag;
        }
        String dstH = "";
        if (dst.playbackProperties.tag instanceof String) {
            dstH = (String) dst.playbackProperties.tag;
        }
        if (!TextUtils.isEmpty(srcH) && !TextUtils.isEmpty(dstH)) {
            if (TextUtils.isDigitsOnly(srcH) && TextUtils.isDigitsOnly(dstH)) {
                // Both values are non-negative, so the subtraction cannot overflow. An empty,
                // non-string or non-digit tag on either side gives 0, which means equal.
                return (Integer.parseInt(srcH)) - (Integer.parseInt(dstH));
            }
        }
        return 0;
    }
}
