package app.ui.common.list.adapter;

import android.app.Activity;

import app.model.timing.sampling.TimingSampleC;
import app.mub.adapter.MubPagedAdapter;

/** The related posts under a mub post: a tap opens the post, a long press its sheet. */
public class PostAdapter extends MubPagedAdapter<TimingSampleC> {
    public final ItemClickListener listener;

    public PostAdapter(Activity activity, ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int postIdOf(TimingSampleC post) {
        return post.postId;
    }

    @Override
    public void onItemClick(int position) {
        listener.openPost(position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        listener.showPostDialog(position);
        return true;
    }

    /** Positions are list positions, native ad rows included. */
    public interface ItemClickListener {
        void openPost(int position);

        void showPostDialog(int position);
    }
}
