package com.garnetec.app;

import android.app.Application;

import androidx.work.Configuration;

import app.data.AppRepository;

import com.garnetec.app.db.AppDatabase;

/**
 * WorkManager starts on demand with this application's configuration (library manifests, with
 * WorkManager's start-up provider, are not merged).
 */
public class MyApplication extends Application implements Configuration.Provider {
    /**
     * Days a feed entry is kept before CleanupTask removes it.
     */
    public int days = 30;
    private AppRepository repository;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new AppLifecycleObserver());
    }

    public synchronized AppRepository getRepository() {
        if (repository == null) {
            repository = new AppRepository(AppDatabase.getInstance(this, days));
        }
        return repository;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
