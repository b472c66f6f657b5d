package core.stream.app.ui.adapter.module.muv;

import android.content.Context;

import app.model.timing.window.TimingWindowB;
import app.muv.posts.RecentMuvFragment;
import app.ui.wordpress.muv.list.MuvPagedAdapter;

/** The recently watched muv posts; a tap opens the post, a long press its sheet. */
public class RecentMuvAdapter extends MuvPagedAdapter<TimingWindowB> {
    public final Listener listener;

    public RecentMuvAdapter(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position) {
        RecentMuvFragment fragment = (RecentMuvFragment) listener;
        TimingWindowB post = differ.getItem(position);
        if (post != null) {
            openPost(fragment, fragment.toBundle(post));
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        RecentMuvFragment fragment = (RecentMuvFragment) listener;
        TimingWindowB post = differ.getItem(position);
        return showSheet(fragment, post == null ? null : fragment.toBundle(post));
    }

    /** The screen that shows the list (RecentMuvFragment). */
    public interface Listener {
    }
}
