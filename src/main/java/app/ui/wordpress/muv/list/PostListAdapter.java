package app.ui.wordpress.muv.list;

import android.content.Context;

import app.model.timing.window.TimingWindowE;
import app.muv.posts.MuvSearchFragment;

/** The muv search results; a tap opens the post, a long press its sheet. */
public class PostListAdapter extends MuvPagedAdapter<TimingWindowE> {
    public final AdapterListener listener;

    public PostListAdapter(Context context, AdapterListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position) {
        MuvSearchFragment fragment = (MuvSearchFragment) listener;
        TimingWindowE post = differ.getItem(position);
        if (post != null) {
            openPost(fragment, fragment.postToBundle(post));
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        MuvSearchFragment fragment = (MuvSearchFragment) listener;
        TimingWindowE post = differ.getItem(position);
        return showSheet(fragment, post == null ? null : fragment.postToBundle(post));
    }

    /** The screen that shows the list (MuvSearchFragment). */
    public interface AdapterListener {
    }
}
