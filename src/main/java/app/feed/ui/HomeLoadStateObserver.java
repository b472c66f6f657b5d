package app.feed.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HomeLoadStateObserver implements b.r.s {
    public final RelatedPostsFragment2 fragment;

    public HomeLoadStateObserver(RelatedPostsFragment2 f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        RelatedPostsFragment2 f = fragment;
        List workInfos = (List) o;
        // A null or empty list carries no status and is ignored.
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the one output status.
        b.i0.r workInfo = (b.i0.r) workInfos.get(0);
        boolean finished = workInfo.b.a();
        b.i0.e_2 outPutData = workInfo.c_4;
        // A missing "is_has_failed" value counts as success.
        boolean isErrorOccurred = outPutData.b("is_has_failed", false);
        if (!finished) {
            f.showLoading();
        } else {
            f.hideLoading();
            if (isErrorOccurred) {
                // After a failed finish, RefreshMubTask retries 500 ms later. A successful finish
                // only hides loading.
                new Handler(Looper.getMainLooper()).postDelayed(new RefreshMubTask(f), TimeUnit.MILLISECONDS.toMillis(500L));
            }
        }
    }
}
