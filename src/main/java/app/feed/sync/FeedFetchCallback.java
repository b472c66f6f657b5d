/*
 * Passes the outcome of an asynchronous OkHttp call back to FeedSyncWorker for one feed source.
 * The client, repository and source record are captured at construction and forwarded unchanged,
 * so the worker handles the result with the same context the request was made with.
 */
package app.feed.sync;

import com.garnetec.app.service.feed.FeedSyncWorker;

import app.data.AppRepository;
import app.data.model.entity.DetailRecord;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;

public class FeedFetchCallback implements Callback {
    public final OkHttpClient client;
    public final FeedSyncWorker worker;
    public final DetailRecord source;
    public final AppRepository store;

    public FeedFetchCallback(FeedSyncWorker feedSyncWorker, String str, OkHttpClient httpClient, AppRepository appRepository, DetailRecord detailRecord) {
        this.worker = feedSyncWorker;
        this.client = httpClient;
        this.store = appRepository;
        this.source = detailRecord;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Every HTTP response arrives here, error status codes included, and the Response goes to
        // the worker as is.
        this.worker.handleResponse(this.client, response, this.store, this.source);
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // The failure path always passes true to fetchFeedMaybeAsync.
        this.worker.fetchFeedMaybeAsync(this.client, this.store, this.source, true);
    }
}
