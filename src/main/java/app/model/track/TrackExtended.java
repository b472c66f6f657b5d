package app.model.track;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video of a YouTube channel or playlist tab (table video), kept under the tab's kindId.
 */
@Entity(tableName = "video")
public class TrackExtended extends TrackBase {
    /**
     * width and height stay zero and format null until set.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int kindId;
    public String videoId;
}
