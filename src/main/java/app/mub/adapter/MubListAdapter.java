package app.mub.adapter;

import android.app.Activity;

import com.garnetec.app.ui.activities.MyMainActivity;

import app.feed.ui.MubVideoListFragment;
import app.model.timing.sampling.TimingSampleA;

/**
 * The posts of a module shown as a video list. A tap keeps the post as the fragment's pending
 * post and shows the interstitial when one is ready (the post opens when it closes), else opens
 * the post at once.
 */
public class MubListAdapter extends MubPagedAdapter<TimingSampleA> {
    public final RecentMubAdapterListener listener;

    public MubListAdapter(Activity activity, RecentMubAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int postIdOf(TimingSampleA post) {
        return post.postId;
    }

    @Override
    public void onItemClick(int position) {
        MubVideoListFragment fragment = (MubVideoListFragment) listener;
        // The position counts the native ad rows; getPostAt maps it back.
        TimingSampleA post = fragment.getPostAt(position);
        if (post != null) {
            fragment.pendingBundle = fragment.postToBundle(post);
            if (((MyMainActivity) fragment.requireActivity()).isInterstitialReady()) {
                ((MyMainActivity) fragment.requireActivity()).showInterstitial();
            } else {
                fragment.openPost(fragment.pendingBundle);
            }
        }
    }

    /** The screen that shows the list (MubVideoListFragment). */
    public interface RecentMubAdapterListener {
    }
}
