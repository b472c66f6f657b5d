package app.model.timing.window;

import androidx.room.Entity;

import app.model.timing.TimingBase;

@Entity(tableName = "muv_post_related", primaryKeys = "postId")
public class TimingWindowC extends TimingBase {
    /**
     * rate stays zero until assigned; nothing here bounds its range.
     */
    public int postId;
    /**
     * The row's place in the server's order across pages (page * 1000 + index), set by its worker.
     */
    public long orderNum;
}
