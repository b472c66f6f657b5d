package app.model.timing.sampling;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.model.timing.TimingBase;

@Entity(tableName = "mub_post")
public class TimingSampleA extends TimingBase {
    /**
     * Nothing here keeps low at or below high, or rate within them.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int postId, moduleId;
}
