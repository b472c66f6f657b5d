package app.model.timing;

import androidx.room.Entity;

/**
 * A related post of the WordPress post detail screens (table wp_post_related).
 */
@Entity(tableName = "wp_post_related", primaryKeys = "postId")
public class TimedItem extends TimingBase {
    /**
     * weight stays zero until assigned; nothing here bounds it.
     */
    public int postId;
}
