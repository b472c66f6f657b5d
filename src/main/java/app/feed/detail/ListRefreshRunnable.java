/*
 * Runs once the entry has loaded: shows the social buttons, loads the banner ad and queues the
 * related-entries load on the disk executor.
 */
package app.feed.detail;

/**
 * Shows the social buttons, loads the banner and starts the related entries load.
 */

public final class ListRefreshRunnable implements Runnable {
    public final EntryDetailFragment fragment;

    public ListRefreshRunnable(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final EntryDetailFragment host = this.fragment;
        try {
            // Skips all work if the fragment has been detached or is being removed.
            if (host.isAdded() && !host.isRemoving()) {
                if (host.socialButtonsContainer != null) {
                    host.socialButtonsContainer.setVisibility(0);
                }
                host.loadBannerAd();
                // The loader holds the fragment weakly, so it is checked again before the task is
                // queued.
                EntryDetailFragment.RelatedEntriesLoader worker = new EntryDetailFragment.RelatedEntriesLoader(host);
                EntryDetailFragment target = worker.fragmentRef.get();
                if (target != null && target.isAdded()) {
                    // RelatedEntriesTask runs on diskIO, off the UI thread.
                    target.executors.diskIO.execute(new RelatedEntriesTask(worker, target));
                }
            }
        } catch (Exception e) {
        }
    }
}
