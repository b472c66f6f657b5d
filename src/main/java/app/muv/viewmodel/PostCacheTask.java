/*
 * Seeds the related-post cache from data already stored when that cache is empty. It reads a batch
 * from the post table, copies each row field by field into a related-post row and inserts the
 * copies. The search table is used the same way, but only when the post table returns nothing. A
 * row that fails to copy is skipped, and any other exception ends the task quietly.
 */
package app.muv.viewmodel;

import app.core.AppConfig;
import app.model.timing.window.TimingWindowA;
import app.model.timing.window.TimingWindowC;
import app.model.timing.window.TimingWindowE;

import java.util.ArrayList;
import java.util.List;

public final class PostCacheTask implements Runnable {
    public final RelatedPostViewModel viewModel;

    public PostCacheTask(RelatedPostViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        RelatedPostViewModel v = viewModel;
        try {
            List<TimingWindowC> cached = v.repository.database.relatedDao().getAll();
            // Related posts are only seeded while the related cache is empty
            if (cached == null || !cached.isEmpty()) {
                return;
            }
            // For example, a configured related page size of 10 asks each DAO for 9 rows.
            int count = AppConfig.getApiWpRelatedPerPage() - 1;
            List<TimingWindowA> posts = v.repository.database.muvPostDao().getPosts(count);
            // Search rows are read up front even though they are used only when the post query
            // returns null or an empty list.
            List<TimingWindowE> searchPosts = v.repository.database.searchDao().getPosts(count);
            if (posts != null && !posts.isEmpty()) {
                ArrayList<TimingWindowC> related = new ArrayList<>();
                for (int i = 0; i < posts.size(); i++) {
                    try {
                        TimingWindowA post = posts.get(i);
                        TimingWindowC item = new TimingWindowC();
                        item.dateMillis = post.dateMillis;
                        item.title = post.title;
                        item.duration = post.duration;
                        item.postId = post.postId;
                        item.date = post.date;
                        item.posta = post.posta;
                        item.thumb = post.thumb;
                        item.content = post.content;
                        item.thumbFull = post.thumbFull;
                        item.videoUrl = post.videoUrl;
                        item.streamData = post.streamData;
                        item.url = post.url;
                        item.categories = post.categories;
                        item.tags = post.tags;
                        item.format = post.format;
                        // Flags are normalised, so 1 stays 1 and any other value becomes 0 (for
                        // example, 2 becomes 0).
                        item.isWeb = post.isWeb == 1 ? 1 : 0;
                        item.isIFrame = post.isIFrame == 1 ? 1 : 0;
                        item.timestamp = post.timestamp;
                        related.add(item);
                    } catch (Exception e) {
                        // an entry that cannot be copied is skipped
                    }
                }
                // The insert is skipped when every copy failed.
                if (!related.isEmpty()) {
                    v.repository.database.relatedDao().insertPosts(related);
                }
                // Returning here keeps the search fallback out once post rows existed, even if
                // none of them could be copied.
                return;
            }
            // Reached only when the post table gave null or no rows.
            if (searchPosts == null || searchPosts.isEmpty()) {
                return;
            }
            ArrayList<TimingWindowC> related = new ArrayList<>();
            for (int i = 0; i < searchPosts.size(); i++) {
                try {
                    TimingWindowE post = searchPosts.get(i);
                    TimingWindowC item = new TimingWindowC();
                    item.dateMillis = post.dateMillis;
                    item.title = post.title;
                    item.duration = post.duration;
                    item.postId = post.postId;
                    item.date = post.date;
                    item.posta = post.posta;
                    item.thumb = post.thumb;
                    item.content = post.content;
                    item.thumbFull = post.thumbFull;
                    item.videoUrl = post.videoUrl;
                    item.streamData = post.streamData;
                    item.url = post.url;
                    item.categories = post.categories;
                    item.tags = post.tags;
                    item.format = post.format;
                    item.isWeb = post.isWeb == 1 ? 1 : 0;
                    item.isIFrame = post.isIFrame == 1 ? 1 : 0;
                    item.timestamp = post.timestamp;
                    related.add(item);
                } catch (Exception e) {
                    // an entry that cannot be copied is skipped
                }
            }
            if (!related.isEmpty()) {
                v.repository.database.relatedDao().insertPosts(related);
            }
        } catch (Exception e) {
            // seeding the cache is best effort
        }
    }
}
