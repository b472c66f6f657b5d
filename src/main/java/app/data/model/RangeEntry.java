/*
 * Room row for table mub_category keyed by start, so two rows with the same start collide.
 */
package app.data.model;

import androidx.room.Entity;

@Entity(tableName = "mub_category", primaryKeys = "start")
public class RangeEntry extends RecordBase {
    public int start;
    public int end;
}
