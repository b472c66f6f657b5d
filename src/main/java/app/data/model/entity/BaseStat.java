/*
 * Room row for table feed_category keyed by priority; label defaults to empty and flags to 0.
 */
package app.data.model.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "feed_category")
public class BaseStat {
    public String label = "";
    public int flags = 0;
    @PrimaryKey
    public int priority;
    public int depth;
}
