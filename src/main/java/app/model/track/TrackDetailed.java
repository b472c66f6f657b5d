package app.model.track;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video found by the YouTube search (table video_search), in the order its pages were stored.
 */
@Entity(tableName = "video_search")
public class TrackDetailed extends TrackBase {
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * description starts empty rather than null, unlike the inherited strings.
     */
    public String description = "";
}
