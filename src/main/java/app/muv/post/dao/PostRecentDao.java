/*
 * Declares the operations on TimingWindowB rows: insert, lookup by postId, full and paged reads,
 * update, and deletion by a list of ids.
 */
package app.muv.post.dao;

import androidx.paging.DataSource;

import app.model.timing.window.TimingWindowB;

import java.util.List;

public interface PostRecentDao {
   long insert(TimingWindowB post);

   TimingWindowB getById(int postId);

   List<TimingWindowB> getAll();

   DataSource.Factory<Integer, TimingWindowB> getAllPaged();

   int update(TimingWindowB post);

   void deleteByIds(List<Integer> ids);
}
