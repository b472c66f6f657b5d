package app.model.timing.window;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.model.timing.TimingBase;

@Entity(tableName = "muv_post")
public class TimingWindowA extends TimingBase {
    /**
     * id is the row key given on insert; postId and muvModuleId stay zero until assigned.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int postId, muvModuleId;
}
