/*
 * Room access to the muv_post_search table of TimingWindowE rows: bulk inserts that replace
 * conflicting rows, orderNum-ordered reads as a capped list or a paging factory, and clearing
 * every row.
 */
package app.muv.post.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.window.TimingWindowE;

import java.util.List;

@Dao
public interface SavedCategoryDao {
    /**
     * Returns one new row id per inserted item, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<TimingWindowE> savedCategories);

    @Query("SELECT * FROM muv_post_search ORDER BY orderNum LIMIT :limit")
    List<TimingWindowE> getPosts(int limit);

    @Query("SELECT * FROM muv_post_search ORDER BY orderNum")
    DataSource.Factory<Integer, TimingWindowE> getPagingSource();

    @Query("DELETE FROM muv_post_search")
    void deleteAll();
}
