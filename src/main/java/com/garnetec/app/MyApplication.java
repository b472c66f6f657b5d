package com.garnetec.app;

import android.app.Application;

import app.data.AppRepository;

import com.garnetec.app.db.AppDatabase;

public class MyApplication extends Application {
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
}
