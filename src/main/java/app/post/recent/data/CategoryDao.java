package app.post.recent.data;

import app.model.timing.sampling.TimingSampleC;

import java.util.List;

public interface CategoryDao {

    /**
     * Takes a whole batch and returns a list of Long results.
     */
    List<Long> insertAll(List<TimingSampleC> categories);

    List<TimingSampleC> getAllCategories();

    void deleteAll();

    b.w.e_2.a_2<Integer, TimingSampleC> getPagedCategories(final int uuids);
}
