/*
 * Runnable that deletes every post row of one module through the SyncViewModel's repository; any
 * exception from the delete is caught and ignored.
 */
package app.muv.viewmodel;

public final class ModuleDeleteTask implements Runnable {
    public final int moduleId;
    public final SyncViewModel viewModel;

    public ModuleDeleteTask(SyncViewModel viewModel, int moduleId) {
        this.viewModel = viewModel;
        this.moduleId = moduleId;
    }

    @Override
    public final void run() {
        SyncViewModel v = viewModel;
        try {
            v.repository.database.muvPostDao().deleteByModule(moduleId);
        } catch (Exception e) {
        }
    }
}
