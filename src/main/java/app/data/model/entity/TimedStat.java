/*
 * Room row for table entry_search that stores a timestamp; position lives only in memory and has
 * no column.
 */
package app.data.model.entity;

import androidx.room.Entity;
import androidx.room.Ignore;

// timestamp + position 포함 항목
@Entity(tableName = "entry_search")
public class TimedStat extends ChannelBase {
    public long timeStamp;
    @Ignore
    public int position;
}
