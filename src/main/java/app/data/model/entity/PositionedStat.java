/*
 * Room row for table entry, adding a position and a timestamp.
 */
package app.data.model.entity;

import androidx.room.Entity;

// position 포함 항목
@Entity(tableName = "entry")
public class PositionedStat extends ChannelBase {
    public int position;
    public long timeStamp;
}
