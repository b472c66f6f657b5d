/*
 * Maps the first WorkInfo's state onto the fragment's load-more state. An unfinished run calls
 * startLoadMore and a finished one calls finishLoadMore; a null or empty list changes nothing.
 */
package app.ui.ads;

import java.util.List;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

public final class WorkInfoStateObserver implements Observer {
    public final RelatedPostsFragment2 viewModel;

    public WorkInfoStateObserver(final RelatedPostsFragment2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object o) {
        // The field is used through its BaseVideoPostFragment type.
        BaseVideoPostFragment fragment = viewModel;
        List workInfos = (List) o;
        if (workInfos != null && !workInfos.isEmpty()) {
            if (!((WorkInfo) workInfos.get(0)).getState().isFinished()) {
                fragment.startLoadMore();
            } else {
                fragment.finishLoadMore();
            }
        }
    }
}
