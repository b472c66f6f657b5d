/*
 * Room row for table muv_post_recent, one row per postId by its primary key.
 */
package app.model.timing.window;

import androidx.room.Entity;

import app.model.timing.TimingBase;

@Entity(tableName = "muv_post_recent", primaryKeys = "postId")
public class TimingWindowB extends TimingBase {
    public int postId;
}
