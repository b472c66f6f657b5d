package app.feed.ui;

import android.os.Bundle;

public final class WeakPostOpener implements Runnable {
    public final PostActionDialog.PostSaver listener;

    public WeakPostOpener(final PostActionDialog.PostSaver listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            final PostActionDialog dialog = listener.dialogRef.get();
            // The dialog may have been dismissed while saving, so it is rechecked before it is
            // updated.
            if (dialog != null && dialog.isAdded() && !dialog.isRemoving()) {
                final Bundle bundle = dialog.postBundle;
                new PostActionDialog.PostActionUpdater(dialog, bundle).update();
            }
        } catch (Exception ignored) {
        }
    }
}
