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
        if (!TextUtils.isEmpty(t1.subLanguage) && !TextUtils.isEmpty(t2.subLanguage)) {
            return Collator.getInstance().compare(t1.subLanguage, t2.subLanguage);
        }

        // If either language is null or empty, the tracks compare equal and keep their relative
        // order in a stable sort.
        return 0;
    }
}
