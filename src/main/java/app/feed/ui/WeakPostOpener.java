/*
 * Gets the detail fragment from the saver's fragmentRef. If the fragment is present, added and not
 * being removed, it starts a PostDetailFragment.BackgroundLoader with that fragment's own args.
 * When fragmentRef yields null nothing runs, and any exception is swallowed.
 */
package app.feed.ui;

import android.os.Bundle;

public final class WeakPostOpener implements Runnable {
    public final PostDetailFragment.PostSaver listener;

    public WeakPostOpener(final PostDetailFragment.PostSaver listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            final PostDetailFragment dialog = listener.fragmentRef.get();
            if (dialog != null && dialog.isAdded() && !dialog.isRemoving()) {
                final Bundle bundle = dialog.fragmentArgs;
                new PostDetailFragment.BackgroundLoader(dialog, bundle).execute();
            }
        } catch (Exception ignored) {
        }
    }
}
