/*
 * Mirrors the first WorkInfo of an observed work list onto RecentMubFragment's progress bar. The
 * bar is visible while that work runs. Once the work reaches any finished state, the bar is hidden
 * and the view model is asked to load featured posts.
 */
package app.feed.ui;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.mub.viewmodel.FeaturedPostViewModel;

import java.util.List;

public final class DetailProgressObserver implements Observer {
    public final RecentMubFragment fragment;
    public final FeaturedPostViewModel helper;

    public DetailProgressObserver(RecentMubFragment f, FeaturedPostViewModel helper) {
        this.fragment = f;
        this.helper = helper;
    }

    @Override
    public void onChanged(Object o) {
        RecentMubFragment f = fragment;
        FeaturedPostViewModel helper = this.helper;
        List workInfos = (List) o;
        // A null or empty emission, such as before any work is enqueued, is ignored and leaves the
        // progress bar as it is.
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the one output status.
        WorkInfo workInfo = (WorkInfo) workInfos.get(0);
        boolean finished = workInfo.getState().isFinished();
        if (!finished) {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.VISIBLE);
        } else {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.GONE);
            // This runs for every finished state, whether succeeded, failed or cancelled, and
            // again on each repeated finished emission.
            helper.loadFeaturedPosts();
        }
    }
}
