/*
 * Compares two MediaItems by the numbers in their string playback tags. With tags "2" and "15" it
 * returns 2 - 15 = -13, so "2" comes first.
 */
package app.player;

import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;

import java.util.Comparator;

public final class DigitTagComparatorAlt implements Comparator {
    public static final DigitTagComparatorAlt instance = new DigitTagComparatorAlt();

    @Override
    public final int compare(Object o, Object o2) {
        MediaItem source = (MediaItem) o;
        MediaItem dest = (MediaItem) o2;
        String sourceT = "";
        if (source.playbackProperties.tag instanceof String) {
            sourceT = (String) source.playbackProperties.tag;
        }
        String destT = "";
        if (dest.playbackProperties.tag instanceof String) {
            destT = (String) dest.playbackProperties.tag;
        }
        // A numeric result is given only when both tags are present and all digits; any other pair
        // compares equal (0). The difference of two non-negative ints always fits in an int.
        if (!TextUtils.isEmpty(sourceT) && !TextUtils.isEmpty(destT)) {
            if (TextUtils.isDigitsOnly(sourceT) && TextUtils.isDigitsOnly(destT)) {
                return (Integer.parseInt(sourceT)) - (Integer.parseInt(destT));
            }
        }
        return 0;
    }
}
