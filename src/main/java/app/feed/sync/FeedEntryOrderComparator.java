/*
 * Orders PositionedStat entries from the largest dateMillis down by turning both dates into
 * decimal strings and comparing them with the default-locale Collator in reversed order.
 */
package app.feed.sync;

import app.data.model.entity.PositionedStat;

import java.text.Collator;
import java.util.Comparator;

public final class FeedEntryOrderComparator implements Comparator {
    public static final FeedEntryOrderComparator INSTANCE = new FeedEntryOrderComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        PositionedStat positionedStat = (PositionedStat) obj;
        PositionedStat positionedStat2 = (PositionedStat) obj2;
        long j = positionedStat.dateMillis;
        // A non-positive date on either side returns 0, so such pairs keep no defined order.
        if (j <= 0 || positionedStat2.dateMillis <= 0) {
            return 0;
        }
        // Example: for same-length values 2000 and 3000 this compares "3000" with "2000", a
        // positive result, so 3000 goes first.
        return Collator.getInstance().compare(String.valueOf(positionedStat2.dateMillis), String.valueOf(j));
    }
}
