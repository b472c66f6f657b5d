/*
 * Rebuilds the entry details activity's detailBundle from the database. It looks up the entry by
 * id, then writes a fresh Bundle that keeps the category and feed keys from the current bundle and
 * takes the entry id, post id, title, thumbnail URL and link from the stored row.
 */
package app.ui.feed.entrydetail;

import android.os.Bundle;

import app.data.model.entity.PositionedStat;

import com.garnetec.app.MyApplication;
import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;

public final class EntryExtrasLoader implements Runnable {
    public final int entryId;
    public final EntryDetailsActivity activity;

    @Override
    public final void run() {
        try {
            PositionedStat entry = ((MyApplication) this.activity.getApplicationContext()).getRepository().database.entryDao().findById(this.entryId);
            // With no row or no current extras, detailBundle stays as it was.
            if (entry != null && this.activity.detailBundle != null) {
                Bundle bundle = new Bundle();
                // Only the listed keys carry over, because the old bundle is replaced rather than
                // edited. Any absent key becomes false, 0 or "".
                bundle.putBoolean("is_category", this.activity.detailBundle.getBoolean("is_category"));
                bundle.putInt("cat_id", this.activity.detailBundle.getInt("cat_id"));
                bundle.putString("cat_title", this.activity.detailBundle.getString("cat_title", ""));
                bundle.putInt("feed_id", this.activity.detailBundle.getInt("feed_id"));
                bundle.putString("feed_title", this.activity.detailBundle.getString("feed_title", ""));
                bundle.putInt("entry_id", entry.id);
                bundle.putInt("post_id", entry.postId);
                bundle.putString("title", entry.title);
                bundle.putString("thumb_url", entry.thumbUrl);
                bundle.putString("b_url", entry.url);
                // The field is assigned only after every key has been written; an exception during
                // the lookup leaves the old bundle in place.
                this.activity.detailBundle = bundle;
            }
        } catch (Exception e) {}
    }

    public EntryExtrasLoader(EntryDetailsActivity entryDetailsActivity, int entryId) {
        this.activity = entryDetailsActivity;
        this.entryId = entryId;
    }
}
