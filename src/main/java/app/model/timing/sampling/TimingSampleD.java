/*
 * Room row for table mub_post_saved, keyed by postId so each post appears once.
 */
package app.model.timing.sampling;

import androidx.room.Entity;

import app.model.timing.TimingBase;

@Entity(tableName = "mub_post_saved", primaryKeys = "postId")
public class TimingSampleD extends TimingBase {
    public int postId;
}
