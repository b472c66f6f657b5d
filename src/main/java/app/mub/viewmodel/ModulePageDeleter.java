package app.mub.viewmodel;

/** Deletes the synced posts of the given module from the local database.
  * Errors while deleting are ignored. */

public final class ModulePageDeleter implements Runnable {

    public final MubPostSyncViewModel viewModel;
    public final int moduleId;

    public ModulePageDeleter(MubPostSyncViewModel viewModel, int moduleId) {
        this.viewModel = viewModel;
        this.moduleId = moduleId;
    }

    @Override
    public final void run() {
        MubPostSyncViewModel vm = viewModel;

        // The module id was fixed when the task was built, so only that module's rows are deleted,
        // whenever the task runs.
        int currentModuleId = moduleId;

        try {
            vm.repository.database.syncedPostDao().deleteByModule(currentModuleId);
        } catch (Exception ignored) {
        }
    }
}
