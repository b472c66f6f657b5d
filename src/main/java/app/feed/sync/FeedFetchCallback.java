package app.feed.sync;

import com.garnetec.app.service.feed.FeedSyncWorker;

import app.data.AppRepository;
import app.data.model.entity.DetailRecord;

import g.e0;
import g.f_2;
import g.k0;

import java.io.IOException;

/**
 * Hands the result of a fetch back to the worker, together with the client, repository and source
 * record this callback was created with.
 */
public class FeedFetchCallback implements g.g_2 {
    public final e0 client;
    public final FeedSyncWorker worker;
    public final DetailRecord source;
    public final AppRepository store;

    public FeedFetchCallback(FeedSyncWorker feedSyncWorker, String str, e0 httpClient, AppRepository appRepository, DetailRecord detailRecord) {
        this.worker = feedSyncWorker;
        this.client = httpClient;
        this.store = appRepository;
        this.source = detailRecord;
    }

    @Override
    public void b(f_2 call, k0 response) {
        this.worker.onFetchResponse(this.client, response, this.store, this.source);
    }

    @Override
    public void a(f_2 call, IOException iOException) {
        // The failure path always passes true to onFetchFailed.
        this.worker.onFetchFailed(this.client, this.store, this.source, true);
    }
}
