package app.ui.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WorkStateObserver implements b.r.s {
    public final RelatedPostsFragment fragment;

    @Override
    public final void a(final Object o) {
        final RelatedPostsFragment fragment = this.fragment;
        final List list = (List) o;
        if (list != null) {
            if (!list.isEmpty()) {
                final b.i0.r workInfo = (b.i0.r) list.get(0);
                // Progress shows while the first work item is unfinished and hides once it
                // finishes.
                final boolean finished = workInfo.b.a();
                final boolean hasFailed = workInfo.c_4.b("is_has_failed", false);
                if (!finished) {
                    fragment.showProgress();
                }
                else {
                    fragment.hideProgress();
                    if (hasFailed) {
                        // A finished run flagged is_has_failed schedules a refresh on the main
                        // thread 500 ms later.
                        new Handler(Looper.getMainLooper()).postDelayed(new RefreshFragmentRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(500L));
                    }
                }
            }
        }
    }

    public WorkStateObserver(final RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }
}
