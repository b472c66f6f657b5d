package app.mub.adapter;

import android.content.Context;

import app.feed.ui.RecentMubFragment;
import app.model.timing.sampling.TimingSampleB;

/** The recently watched mub posts; a tap opens the post. */
public class RecentMubAdapter extends MubPagedAdapter<TimingSampleB> {
    public final RecentMubAdapterListener listener;

    public RecentMubAdapter(Context context, RecentMubAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int postIdOf(TimingSampleB post) {
        return post.postId;
    }

    @Override
    public void onItemClick(int position) {
        RecentMubFragment fragment = (RecentMubFragment) listener;
        TimingSampleB post = differ.getItem(position);
        if (post != null) {
            openPost(fragment, fragment.createPostBundle(post));
        }
    }

    /** The screen that shows the list (RecentMubFragment). */
    public interface RecentMubAdapterListener {
    }
}
