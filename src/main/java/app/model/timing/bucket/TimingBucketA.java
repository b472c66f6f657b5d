package app.model.timing.bucket;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.model.timing.TimingBase;

@Entity(tableName = "video_post")
public class TimingBucketA extends TimingBase {
    /**
     * Nothing here keeps low at or below high, or rate within them.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int postId, moduleId;
}
