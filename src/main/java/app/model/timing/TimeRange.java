package app.model.timing;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "time_range")
public class TimeRange {
    /**
     * All fields stay zero until set; id is the row key given on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public long timestamp, createdAt;
    public int pageId, position;
}
