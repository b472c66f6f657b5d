/*
 * Runnable that deletes all rows of the search table through the repository; exceptions from the
 * delete are not caught.
 */
package app.muv.viewmodel;

import app.data.AppRepository;

public final class SearchClearTask implements Runnable {
    public final AppRepository repository;

    public SearchClearTask(AppRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run() {
        repository.database.searchDao().deleteAll();
    }
}
