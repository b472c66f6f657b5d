package app.mub.viewmodel;

import app.data.AppRepository;

/**
 * Clears all the cached search results by deleting their rows from the local database. */

public final class PostCacheCleaner implements Runnable {

    public final AppRepository repository;

    public PostCacheCleaner(AppRepository repository) {
        this.repository = repository;
    }

    /**
     * Deletes on the calling thread; clearSearchResults hands it to the background executor.
     */
    @Override
    public final void run() {
        repository.database.searchedPostDao().deleteAll();
    }
}
