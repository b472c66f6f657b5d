package app.feed.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SearchLoadStateObserver implements b.r.s {
    public final RelatedPostsFragment fragment;

    public SearchLoadStateObserver(RelatedPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        RelatedPostsFragment f = fragment;
        List workInfos = (List) o;
        // Null or empty status lists are ignored.
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the one output status.
        b.i0.r workInfo = (b.i0.r) workInfos.get(0);
        boolean finished = workInfo.b.a();
        b.i0.e_2 outPutData = workInfo.c_4;
        // A missing "is_has_failed" value reads as false, so no retry follows.
        boolean isErrorOccurred = outPutData.b("is_has_failed", false);
        if (!finished) {
            f.showLoading();
        } else {
            f.hideLoading();
            if (isErrorOccurred) {
                // After a failed finish, FetchRunnable reloads cached posts 500 ms later on the
                // main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new FetchRunnable(f), TimeUnit.MILLISECONDS.toMillis(500L));
            }
        }
    }
}
