package app.muv.post.dao;

import androidx.paging.DataSource;

import app.media.client.data.model.post.entity.RecentPost;

import java.util.List;

public interface PostRecentDao {
   /**
    * Returns the row id of the inserted row; a conflicting row is replaced.
    */
   long insert(RecentPost post);

   RecentPost getById(int postId);

   List<RecentPost> getAll();

   DataSource.Factory<Integer, RecentPost> getAllPaged();

   int update(RecentPost post);

   void deleteByIds(List<Integer> ids);
}
