package app.feed.detail;

import android.content.Intent;
import android.os.Bundle;

import app.data.model.entity.PositionedStat;

import com.garnetec.app.ui.activities.feed.EntryDetailActivity;

/**
 * Opens a search result, once EntryFetchTask has stored it among the entries, on a reader of its
 * own.
 */
public final class FetchResultRunnable implements Runnable {
    private final FeedSearchFragment fragment;
    private final int catId;
    private final PositionedStat entry;

    public FetchResultRunnable(FeedSearchFragment fragment, int catId, PositionedStat entry) {
        this.fragment = fragment;
        this.catId = catId;
        this.entry = entry;
    }

    @Override
    public final void run() {
        if (!fragment.isAdded() || entry == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("entry_id", entry.id);
        bundle.putInt("post_id", entry.postId);
        bundle.putString("title", entry.title);
        bundle.putString("b_url", entry.url);
        bundle.putString("thumb_url", entry.thumbUrl);
        bundle.putInt("cat_id", catId);
        bundle.putInt("feed_id", entry.feedId);
        Intent intent = new Intent(fragment.requireContext(), EntryDetailActivity.class);
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_single_layout", true);
        fragment.startActivity(intent);
    }
}
