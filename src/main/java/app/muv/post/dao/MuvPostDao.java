package app.muv.post.dao;

import androidx.paging.DataSource;

import app.media.client.data.model.post.entity.CachedPost;

import java.util.List;

/**
 * Data access for CachedPost rows, including paged reads per module.
 */
public interface MuvPostDao {
   List<CachedPost> getAll();

   void deleteAll();

   DataSource.Factory<Integer, CachedPost> getPagingByModule(int moduleId);

   List<Long> insert(List<CachedPost> posts);
}
