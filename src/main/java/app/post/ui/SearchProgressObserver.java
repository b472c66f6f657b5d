/*
 * Shows the fragment's load-more progress bar while the first work in the observed list is
 * unfinished, and hides it once that work finishes.
 */
package app.post.ui;

import androidx.work.WorkInfo;
import androidx.lifecycle.Observer;
import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

/*
 *****Video Post Load More****
*/
public final class SearchProgressObserver implements Observer {
    public final VideoListFragment fragment;

    public SearchProgressObserver(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        VideoListFragment f = this.fragment;
        List<WorkInfo> workList = (List<WorkInfo>) obj;
        // A null or empty update leaves the bar as it is.
        if (workList == null || workList.isEmpty()) return;
        // isFinished is true for succeeded, failed and cancelled alike.
        boolean finished = workList.get(0).getState().isFinished();
        if (!finished) {
            ProgressBar loadMoreProgress = f.loadMoreProgress;
            if (loadMoreProgress != null) loadMoreProgress.setVisibility(View.VISIBLE);
        } else if (f.loadMoreProgress != null) f.loadMoreProgress.setVisibility(View.GONE);
    }
}// end of class
