package app.ui.adapters;

import android.content.Context;

import app.model.timing.window.TimingWindowC;
import app.ui.wordpress.muv.list.MuvPagedAdapter;

/**
 * The related muv posts under a post (AdPostListFragment, RelatedPostsFragment2). A tap and a
 * long press hand the adapter position to the listener, which maps it to the post.
 */
public class RelatedPostAdapter extends MuvPagedAdapter<TimingWindowC> {
    public final OnPostClickListener listener;

    public RelatedPostAdapter(Context context, OnPostClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position) {
        listener.onPostClick(position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        listener.onPostOptionsClick(position);
        return true;
    }

    public interface OnPostClickListener {
        void onPostClick(int position);

        void onPostOptionsClick(int position);
    }
}
