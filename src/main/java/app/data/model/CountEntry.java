/*
 * Room row for table muv_category, keyed by moduleId alone.
 */
package app.data.model;

import androidx.room.Entity;

// 카운트 기반 항목
@Entity(tableName = "muv_category", primaryKeys = "moduleId")
public class CountEntry extends RecordBase {
    public int moduleId;
}
