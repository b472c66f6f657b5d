package app.mub.viewmodel;

import app.data.AppRepository;

/**
 * Clears all the cached related posts by deleting their rows from the local database. */

public final class PostCacheClearer implements Runnable {

    public final AppRepository repository;

    public PostCacheClearer(AppRepository repository) {
        this.repository = repository;
    }

    /**
     * Deletes on the calling thread; clearRelatedPosts runs it on the background executor.
     */
    @Override
    public final void run() {
        repository.database.relatedPostDao().deleteAll();
    }
}
