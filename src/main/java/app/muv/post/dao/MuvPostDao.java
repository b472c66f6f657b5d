/*
 * Declares the data operations on TimingWindowA rows: full and limited reads, a paged read by
 * module id, bulk insert, and deletes.
 */
package app.muv.post.dao;

import androidx.paging.DataSource;

import app.model.timing.window.TimingWindowA;

import java.util.List;

public interface MuvPostDao {
   List<TimingWindowA> getAll();

   void deleteAll();

   DataSource.Factory<Integer, TimingWindowA> getPostsByModule(int moduleId);

   List<Long> insert(List<TimingWindowA> posts);

   List<TimingWindowA> getPosts(int limit);

   void deleteByModule(int moduleId);
}
