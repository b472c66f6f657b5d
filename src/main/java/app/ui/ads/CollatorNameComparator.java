package app.ui.ads;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;

import app.stream.model.SubtitleTrack;

/**
 * Orders subtitle tracks by language using the default locale's collation.
 */
public final class CollatorNameComparator implements Comparator<SubtitleTrack> {

    public final static CollatorNameComparator INSTANCE = new CollatorNameComparator();

    @Override
    public final int compare(SubtitleTrack t1, SubtitleTrack t2) {

        // compare by language with the default locale's collation
        boolean empty1 = TextUtils.isEmpty(t1.subLanguage);
        boolean empty2 = TextUtils.isEmpty(t2.subLanguage);
        if (!empty1 && !empty2) {
            return Collator.getInstance().compare(t1.subLanguage, t2.subLanguage);
        }

        // Tracks with a null or empty language sort after those with one; among themselves they
        // compare equal and keep their relative order in a stable sort.
        return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
    }
}
