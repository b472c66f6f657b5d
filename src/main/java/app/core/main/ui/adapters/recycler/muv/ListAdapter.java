package app.core.main.ui.adapters.recycler.muv;

import android.content.Context;

import com.garnetec.app.ui.activities.MyMainActivity;

import app.model.timing.window.TimingWindowA;
import app.muv.posts.MuvListFragment;
import app.ui.wordpress.muv.list.MuvPagedAdapter;

/**
 * The posts of one muv tab. A tap keeps the post as the fragment's pending post and shows the
 * interstitial when one is ready (the post opens when it closes), else opens the post at once.
 */
public class ListAdapter extends MuvPagedAdapter<TimingWindowA> {
    public final RetryListener listener;

    public ListAdapter(Context context, RetryListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position) {
        MuvListFragment fragment = (MuvListFragment) listener;
        TimingWindowA post = differ.getItem(position);
        if (post != null) {
            fragment.pendingBundle = fragment.toBundle(post);
            MyMainActivity activity = (MyMainActivity) fragment.requireActivity();
            if (activity.isInterstitialReady()) {
                activity.showInterstitial();
            } else {
                fragment.openPostDetail(fragment.pendingBundle);
            }
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        MuvListFragment fragment = (MuvListFragment) listener;
        TimingWindowA post = differ.getItem(position);
        return showSheet(fragment, post == null ? null : fragment.toBundle(post));
    }

    /** The screen that shows the list (MuvListFragment). */
    public interface RetryListener {
    }
}
