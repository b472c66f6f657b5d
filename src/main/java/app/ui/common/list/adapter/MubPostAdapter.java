package app.ui.common.list.adapter;

import android.content.Context;

import com.garnetec.app.ui.activities.MyMainActivity;

import app.feed.ui.MubPostListFragment;
import app.model.timing.sampling.TimingSampleA;
import app.mub.adapter.MubPagedAdapter;

/**
 * The posts of a module shown as a grid. A tap keeps the post as the fragment's pending post and
 * shows the interstitial when one is ready (the post opens when it closes), else opens the post
 * at once.
 */
public class MubPostAdapter extends MubPagedAdapter<TimingSampleA> {
    public final MubItemClickListener listener;

    public MubPostAdapter(Context context, MubItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int postIdOf(TimingSampleA post) {
        return post.postId;
    }

    @Override
    public void onItemClick(int position) {
        MubPostListFragment fragment = (MubPostListFragment) listener;
        TimingSampleA post = differ.getItem(position);
        if (post != null) {
            fragment.pendingBundle = fragment.buildPostBundle(post);
            if (((MyMainActivity) fragment.requireActivity()).isInterstitialReady()) {
                ((MyMainActivity) fragment.requireActivity()).showInterstitial();
            } else {
                fragment.openPost(fragment.pendingBundle);
            }
        }
    }

    /** The screen that shows the grid (MubPostListFragment). */
    public interface MubItemClickListener {
    }
}
