package app.muv.post.dao;

import app.model.timing.window.TimingWindowE;

import java.util.List;

/**
 * Works on TimingWindowE rows, read by integer page key or through a paging source.
 */
public interface SavedCategoryDao {
    List<Long> insertAll(List<TimingWindowE> savedCategories);

    List<TimingWindowE> getPage(int pageKey);

    b.w.e_2.a_2<Integer, TimingWindowE> getPagingSource();

    void clearAll();
}
