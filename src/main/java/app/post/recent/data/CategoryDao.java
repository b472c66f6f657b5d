/*
 * Room builds this data-access interface from the annotated SQL over the mub_post_related table of
 * TimingSampleC rows: a bulk insert that replaces on conflict, full and paged reads ordered by
 * orderNum, and a wipe of the whole table.
 */
package app.post.recent.data;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.sampling.TimingSampleC;

import java.util.List;

@Dao
public interface CategoryDao {

    /**
     * Returns one row id per item, in the order of the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<TimingSampleC> categories);

    @Query("SELECT * FROM mub_post_related ORDER BY orderNum")
    List<TimingSampleC> getAll();

    @Query("DELETE FROM mub_post_related")
    void deleteAll();

    /**
     * The related posts of a post, in the server's order, without the post itself.
     */
    @Query("SELECT * FROM mub_post_related WHERE postId != :postId ORDER BY orderNum")
    DataSource.Factory<Integer, TimingSampleC> getPagedByPost(final int postId);
}
