package app.player;

import android.text.TextUtils;

import app.stream.model.SubtitleTrack;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders subtitle tracks by language with the default-locale Collator. An empty or missing
 * language sorts after any non-empty one.
 */
public final class TitleComparator implements Comparator {
    public static final TitleComparator instance = new TitleComparator();

    @Override
    public int compare(Object o1, Object o2) {
        SubtitleTrack sourceST = (SubtitleTrack) o1;
        SubtitleTrack destST = (SubtitleTrack) o2;
        if (!TextUtils.isEmpty(sourceST.subLanguage) && !TextUtils.isEmpty(destST.subLanguage)) {
            return Collator.getInstance().compare(sourceST.subLanguage, destST.subLanguage);
        }
        return (TextUtils.isEmpty(sourceST.subLanguage) ? 1 : 0) - (TextUtils.isEmpty(destST.subLanguage) ? 1 : 0);
    }
}
