package app.video.viewmodel;

import app.data.AppRepository;

/**
 * Local database cleanup task
 * @see RelatedPostViewModel#refreshRelatedPosts()
 */
public final class RelatedRefreshTask implements Runnable {

    public final AppRepository repository;

    public RelatedRefreshTask(AppRepository repository) {

        // run() deletes every C row for all posts. refreshRelatedPosts() queues this task after
        // resetting the related page number to 1.
        this.repository = repository;
    }

    /**
     * Executes repository methods to delete local data table (C buckets)
     */
    @Override
    public final void run() {

        //Delete related video posts
        repository.database.getBucketCDao().deleteAll();

    }
}
