/*
 * Background task that looks up one entry by id in the local database and saves it through the
 * repository, with 0 as the first argument. The context must be the application object, because it
 * is cast to MyApplication. A wrong context or any lookup error is silently ignored.
 */
package app.feed.detail;

import android.content.Context;

import app.data.AppRepository;

import com.garnetec.app.MyApplication;

import java.util.Collections;

public final class ItemPrefetchTask implements Runnable {
  private final Context context;
  private final int itemId;

  public ItemPrefetchTask(Context context, int itemId) {
    this.context = context;
    this.itemId = itemId;
  }

  @Override public final void run() {
    Context context = this.context;
    int itemId = this.itemId;
    int defaultPage = EntryPagerFragment.DEFAULT_PAGE;
    try {
      MyApplication application = (MyApplication) context;
      AppRepository repository = application.getRepository();
      repository.saveEntries(0, Collections.singletonList(repository.database.entryDao().findById(itemId)));
    } catch (Exception ignored) {
    }
  }
}
