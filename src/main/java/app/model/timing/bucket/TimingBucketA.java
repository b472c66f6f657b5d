package app.model.timing.bucket;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.model.timing.TimingBase;

@Entity(tableName = "video_post")
public class TimingBucketA extends TimingBase {
    /**
     * id is the row key given on insert; postId and moduleId stay zero until assigned.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int postId, moduleId;
}
