package app.notify;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors for background work: diskIO runs one task at a time, networkIO up to three at once.
 */
public class AppExecutors {
    public final Executor diskIO = Executors.newSingleThreadExecutor();
    public final Executor networkIO = Executors.newFixedThreadPool(3);
}
