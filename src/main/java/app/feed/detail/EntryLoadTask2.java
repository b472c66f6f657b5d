/*
 * Background task that reloads the fragment's current entry from the local database by its id. It
 * writes that single entry back through the repository and into the search result table, both
 * times with 0 as the first argument. Any failure, including a detached fragment making
 * requireActivity throw, is swallowed.
 */
package app.feed.detail;

import app.data.AppRepository;

import com.garnetec.app.MyApplication;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class EntryLoadTask2 implements Runnable {
  private final EntryDetailFragment fragment;

  public EntryLoadTask2(EntryDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void run() {
    EntryDetailFragment fragment = this.fragment;
    Objects.requireNonNull(fragment);
    try {
      MyApplication application = (MyApplication) fragment.requireActivity().getApplicationContext();
      AppRepository repository = application.getRepository();
      int load_id = fragment.entryId;
      List list = Collections.singletonList(repository.database.entryDao().findById(load_id));
      repository.saveEntries(0, list);
      repository.database.searchResultDao().saveEntries(0, list);
    } catch (Exception ignored) {
    }
  }
}
