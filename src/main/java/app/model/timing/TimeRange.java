package app.model.timing;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "time_range")
public class TimeRange {
    /**
     * All four fields stay zero until set; nothing orders startTime before endTime.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public long timestamp, createdAt;
    public int pageId, position;
}
