/*
 * Menu click handler that opens a share sheet for a captured string. When that string equals the
 * fragment's entry URL, the entry title and description become the share header and description;
 * otherwise both stay empty. Null or empty strings open nothing, and the handler always returns
 * false.
 */
package app.feed.detail;

import android.text.TextUtils;
import android.view.MenuItem;

import app.notify.AppUtils;
import app.share.ui.ShareSheetFragment;

import com.garnetec.app.R;

import java.util.Objects;

public final class MenuQueryClickListener implements MenuItem.OnMenuItemClickListener {
  private final EntryDetailFragment fragment;
  private final String query;

  public MenuQueryClickListener(EntryDetailFragment fragment, String query) {
    this.fragment = fragment;
    this.query = query;
  }

  @Override public final boolean onMenuItemClick(MenuItem item) {
    EntryDetailFragment fragment = this.fragment;
    String query = this.query;
    Objects.requireNonNull(fragment);
    if (!TextUtils.isEmpty(query)) {
      String header = "", desc = "";
      try {
        if (query.equals(fragment.entryUrl)) {
          header = fragment.entryTitle;
          desc = fragment.entryDescription;
        }
      } catch (Exception ignored) {
      }
      // The string fills two argument slots of the share bundle, next to the app scheme resource
      // string; the sheet is shown in the fragment's child fragment manager.
      ShareSheetFragment sheetFragment = ShareSheetFragment.newInstance(AppUtils.buildShareBundle(-1, header, query, desc, query, fragment.getString(R.string.scheme_my_app)));
      sheetFragment.show(fragment.getChildFragmentManager(), sheetFragment.getTag());
    }
    return false;
  }
}
