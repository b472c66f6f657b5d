package app.video.viewmodel;

import app.data.AppRepository;

/**
 * Local database cleanup task
 * @see VideoSearchViewModel#refreshSearch()
 */
public final class VideoSearchRefreshTask implements Runnable {

    public final AppRepository repository;

    public VideoSearchRefreshTask(AppRepository repository) {

        // run() deletes every E bucket row with no filter, and refreshSearch() hands this task to
        // the disk executor.
        this.repository = repository;
    }

    /**
     * Executes repository methods to delete local data table (E buckets)
     */
    @Override
    public final void run() {

        //Delete searches
        repository.database.getBucketEDao().deleteAll();

    }
}
