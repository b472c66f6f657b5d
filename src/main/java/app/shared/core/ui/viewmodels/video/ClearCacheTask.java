package app.shared.core.ui.viewmodels.video;

/**
 * Deletes the stored videos of one channel or playlist tab, before its refresh.
 */
public final class ClearCacheTask implements Runnable {

    public final VideoListViewModel viewModel;
    public final int kindId;

    public ClearCacheTask(VideoListViewModel viewModel, int kindId) {
        this.viewModel = viewModel;
        this.kindId = kindId;
    }

    @Override
    public void run() {
        viewModel.repository.database.videoDao().deleteByKind(kindId);
    }
}
