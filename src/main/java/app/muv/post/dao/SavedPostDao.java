package app.muv.post.dao;

import androidx.paging.DataSource;

import app.model.timing.window.TimingWindowD;

import java.util.List;

/**
 * Saved (favourite) muv posts (table muv_post_saved), implemented by SavedPostDaoImpl.
 */
public interface SavedPostDao {
    long insert(TimingWindowD savedPost);

    DataSource.Factory<Integer, TimingWindowD> getPagingSource();

    void deleteById(int postId);

    int update(TimingWindowD savedPost);

    TimingWindowD getById(int postId);

    List<TimingWindowD> getAll();
}
