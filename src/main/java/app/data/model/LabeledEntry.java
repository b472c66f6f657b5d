package app.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

// 레벨/라벨 기반 항목
@Entity(tableName = "video_module")
public class LabeledEntry extends RecordBase {
    /**
     * level starts at zero and label stays null until assigned.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String subModuleId;
    public String uniqueId, url, orderBy;
    public int orderNum, isChannel;
}
