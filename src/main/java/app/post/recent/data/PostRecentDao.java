package app.post.recent.data;

import androidx.paging.DataSource;

import app.model.timing.sampling.TimingSampleB;

import java.util.List;

/**
 * Recently watched mub posts (table mub_post_recent), implemented by PostRecentDaoImpl.
 */
public interface PostRecentDao {
    long insert(TimingSampleB post);

    int update(TimingSampleB post);

    void deleteByIds(List<Integer> ids);

    List<TimingSampleB> getAll();

    TimingSampleB getById(int postId);

    DataSource.Factory<Integer, TimingSampleB> pagingFactory();
}
