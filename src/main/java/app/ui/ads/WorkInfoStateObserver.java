package app.ui.ads;

import java.util.List;

public final class WorkInfoStateObserver implements b.r.s {
    public final RelatedPostsFragment2 viewModel;

    public WorkInfoStateObserver(final RelatedPostsFragment2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void a(Object o) {
        BaseRelatedPostsFragment fragment = viewModel;
        List workInfos = (List) o;
        if (workInfos != null && !workInfos.isEmpty()) {
            // Only the first entry is read; loading shows while its state check is false and hides
            // once it is true. A null or empty list changes nothing.
            if (!((b.i0.r) workInfos.get(0)).b.a()) {
                fragment.showLoading();
            } else {
                fragment.hideLoading();
            }
        }
    }
}
