package app.muv.viewmodel;

import android.os.Bundle;

/**
 * One bundle serves every call, so its module_id fixes which module is refreshed or extended.
 */
public class SyncBoundaryCallback extends b.w.h_2.c_2 {
    public final SyncViewModel viewModel;

    public final Bundle bundle;

    public SyncBoundaryCallback(SyncViewModel viewModel, Bundle bundle) {
        this.viewModel = viewModel;
        this.bundle = bundle;
    }

    @Override
    public void a(Object itemAtEnd) {
        viewModel.loadMore(bundle);
    }

    @Override
    public void b() {
        viewModel.refresh(bundle);
    }
}
