package core.stream.app.ui.adapter.module.muv;

import android.content.Context;

import app.model.timing.window.TimingWindowD;
import app.muv.posts.SavedMuvFragment;
import app.ui.wordpress.muv.list.MuvPagedAdapter;

/** The saved (favourite) muv posts; a tap opens the post, a long press its sheet. */
public class SavedMuvAdapter extends MuvPagedAdapter<TimingWindowD> {
    public final Listener listener;

    public SavedMuvAdapter(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position) {
        SavedMuvFragment fragment = (SavedMuvFragment) listener;
        TimingWindowD post = differ.getItem(position);
        if (post != null) {
            openPost(fragment, fragment.toBundle(post));
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        SavedMuvFragment fragment = (SavedMuvFragment) listener;
        TimingWindowD post = differ.getItem(position);
        return showSheet(fragment, post == null ? null : fragment.toBundle(post));
    }

    /** The screen that shows the list (SavedMuvFragment). */
    public interface Listener {
    }
}
