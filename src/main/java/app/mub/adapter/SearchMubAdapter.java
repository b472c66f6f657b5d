package app.mub.adapter;

import android.content.Context;

import app.feed.ui.MubSearchFragment;
import app.model.timing.sampling.TimingSampleE;

/** The mub posts found by a search; a tap opens the post. */
public class SearchMubAdapter extends MubPagedAdapter<TimingSampleE> {
    public final SearchMubAdapterListener listener;

    public SearchMubAdapter(Context context, SearchMubAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int postIdOf(TimingSampleE post) {
        return post.postId;
    }

    @Override
    public void onItemClick(int position) {
        MubSearchFragment fragment = (MubSearchFragment) listener;
        TimingSampleE post = differ.getItem(position);
        if (post != null) {
            openPost(fragment, fragment.createPostBundle(post));
        }
    }

    /** The screen that shows the list (MubSearchFragment). */
    public interface SearchMubAdapterListener {
    }
}
