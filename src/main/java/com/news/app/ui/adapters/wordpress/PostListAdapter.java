package com.news.app.ui.adapters.wordpress;

import android.content.Context;

import app.mub.adapter.MubPagedAdapter;
import app.model.timing.TimedItem;

/** The related WordPress posts under a post detail screen; the screen handles taps and long presses. */
public class PostListAdapter extends MubPagedAdapter<TimedItem> {
    public final AdapterCallback callback;

    public PostListAdapter(Context context, AdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public int postIdOf(TimedItem post) {
        return post.postId;
    }

    @Override
    public void onItemClick(int position) {
        callback.onItemClick(position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        callback.onItemOptionsClick(position);
        return true;
    }

    public interface AdapterCallback {
        void onItemClick(int position);

        void onItemOptionsClick(int position);
    }
}
