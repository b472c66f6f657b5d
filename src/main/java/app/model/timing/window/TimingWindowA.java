package app.model.timing.window;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.model.timing.TimingBase;

@Entity(tableName = "muv_post")
public class TimingWindowA extends TimingBase {
    /**
     * Nothing here keeps low at or below high, or rate within them.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int postId, muvModuleId;
}
