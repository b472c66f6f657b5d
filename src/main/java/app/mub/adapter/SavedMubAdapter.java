package app.mub.adapter;

import android.content.Context;

import app.feed.ui.SavedMubFragment;
import app.model.timing.sampling.TimingSampleD;

/** The saved mub posts; a tap opens the post. */
public class SavedMubAdapter extends MubPagedAdapter<TimingSampleD> {
    public final SavedMubAdapterListener listener;

    public SavedMubAdapter(Context context, SavedMubAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int postIdOf(TimingSampleD post) {
        return post.postId;
    }

    @Override
    public void onItemClick(int position) {
        SavedMubFragment fragment = (SavedMubFragment) listener;
        TimingSampleD post = differ.getItem(position);
        if (post != null) {
            openPost(fragment, fragment.createPostBundle(post));
        }
    }

    /** The screen that shows the list (SavedMubFragment). */
    public interface SavedMubAdapterListener {
    }
}
