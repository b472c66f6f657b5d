/*
 * Seeds the related post table from other local tables when it holds no rows. run first checks the
 * related posts and returns if any exist or if the DAO gives null. Otherwise it reads one query of
 * synced posts and one of search results, copies each row field by field into a related post
 * entity, and inserts the batch. Synced posts win: search results are used only when the synced
 * query gives null or no rows. Any exception is swallowed, so a caller gets no signal whether rows
 * were written.
 */
package app.mub.viewmodel;

import app.core.AppConfig;

import app.model.timing.sampling.TimingSampleA;
import app.model.timing.sampling.TimingSampleC;
import app.model.timing.sampling.TimingSampleE;

import java.util.ArrayList;
import java.util.List;

/** Fills an empty related post cache from the synced posts, or else from the search results. */

public final class CachedPostsLoader implements Runnable {

    /**
     * The view model whose repository supplies the database and DAOs that run reads from and
     * writes to.
     */
    public final RelatedPostViewModel viewModel;

    public CachedPostsLoader(RelatedPostViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        RelatedPostViewModel vm = viewModel;

        try {
            boolean readCache = false;
            // A null result leaves readCache false, so run returns without writing, just as it
            // does for a table that already has rows.
            List<TimingSampleC> cachedPostList = vm.repository.database.relatedPostDao().getAll();
            if (cachedPostList != null) {
                if (cachedPostList.isEmpty()) {
                    // Only fill the related posts when none are cached yet.
                    readCache = true;
                }
            }

            if (!readCache) {
                return;
            }

            // Both DAO queries below receive the per-page value minus one, so a per-page value of
            // 10 passes 9 to each. Both queries run before the choice between them, even though at
            // most one result is used.
            int apiWpRelatedPerPage = AppConfig.getApiWpRelatedPerPage();
            int pageIndex = apiWpRelatedPerPage - 1;

            List<TimingSampleA> syncList = vm.repository.database.syncedPostDao().getPosts(pageIndex);
            List<TimingSampleE> pagedList = vm.repository.database.searchedPostDao().getPosts(apiWpRelatedPerPage - 1);
            List<TimingSampleC> cachedList;

            if (syncList != null && !syncList.isEmpty()) {
                cachedList = new ArrayList<>();
                for (int i = 0; i < syncList.size(); i++) {
                    // A failing item is skipped on its own, so the insert can hold fewer rows than
                    // the source list.
                    try {
                        TimingSampleA syncItem = syncList.get(i);
                        TimingSampleC cachedItem = new TimingSampleC();
                        // Eighteen fields are copied by assignment. A field added to the related
                        // entity keeps its default unless a line is added here and in the search
                        // branch below.
                        cachedItem.date = syncItem.date;
                        cachedItem.title = syncItem.title;
                        cachedItem.postId = syncItem.postId;
                        cachedItem.dateMillis = syncItem.dateMillis;
                        cachedItem.duration = syncItem.duration;
                        cachedItem.posta = syncItem.posta;
                        cachedItem.thumb = syncItem.thumb;
                        cachedItem.content = syncItem.content;
                        cachedItem.thumbFull = syncItem.thumbFull;
                        cachedItem.streamData = syncItem.streamData;
                        cachedItem.url = syncItem.url;
                        cachedItem.categories = syncItem.categories;
                        cachedItem.format = syncItem.format;
                        cachedItem.tags = syncItem.tags;
                        cachedItem.videoUrl = syncItem.videoUrl;
                        cachedItem.isWeb = syncItem.isWeb;
                        cachedItem.isIFrame = syncItem.isIFrame;
                        cachedItem.timestamp = syncItem.timestamp;
                        cachedList.add(cachedItem);
                    } catch (Exception ignored) {
                    }
                }
                // insertAll is only called with at least one row, so a source list whose copies
                // all failed writes nothing.
                if (! cachedList.isEmpty()) {
                    vm.repository.database.relatedPostDao().insertAll(cachedList);
                }
            } else {
                // With neither synced nor search rows, the related table stays empty until a later
                // run.
                if (pagedList == null || pagedList.isEmpty()) {
                    return;
                }

                cachedList = new ArrayList<>();
                for (int i = 0; i < pagedList.size(); i++) {
                    try {
                        TimingSampleE pagedItem = pagedList.get(i);
                        TimingSampleC cachedItem = new TimingSampleC();
                        cachedItem.date = pagedItem.date;
                        cachedItem.title = pagedItem.title;
                        cachedItem.postId = pagedItem.postId;
                        cachedItem.dateMillis = pagedItem.dateMillis;
                        cachedItem.duration = pagedItem.duration;
                        cachedItem.posta = pagedItem.posta;
                        cachedItem.thumb = pagedItem.thumb;
                        cachedItem.content = pagedItem.content;
                        cachedItem.thumbFull = pagedItem.thumbFull;
                        cachedItem.streamData = pagedItem.streamData;
                        cachedItem.url = pagedItem.url;
                        cachedItem.categories = pagedItem.categories;
                        cachedItem.format = pagedItem.format;
                        cachedItem.tags = pagedItem.tags;
                        cachedItem.videoUrl = pagedItem.videoUrl;
                        cachedItem.isWeb = pagedItem.isWeb;
                        cachedItem.isIFrame = pagedItem.isIFrame;
                        cachedItem.timestamp = pagedItem.timestamp;
                        cachedList.add(cachedItem);
                    } catch (Exception ignored) {
                    }
                }
                if (! cachedList.isEmpty()) {
                    vm.repository.database.relatedPostDao().insertAll(cachedList);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
