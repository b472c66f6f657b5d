package app.video.viewmodel;

/**
 * Local database cleanup task
 */
public final class ModuleRefreshTask implements Runnable {

    public final VideoSyncViewModel viewModel;
    /**
     * Only A rows with this module id are deleted. Cached posts of other modules stay.
     */
    public final int moduleId;
    public ModuleRefreshTask(VideoSyncViewModel viewModel, int moduleId) {

        this.viewModel = viewModel;
        this.moduleId = moduleId;
    }

    /**
     * Executes repository methods to delete local data table (A buckets)
     */
    @Override
    public final void run() {

        //Delete syncs by module id
        try {
            // Exceptions are swallowed, so a failed delete is not reported back to the view model.
            viewModel.repository.database.postDao().deleteByModule(moduleId);

        }catch (Exception ignored){
        }

    }
}
