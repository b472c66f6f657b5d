/*
 * Toolbar click handler: each click toggles the toolbar-clicked value kept in PrefsStore for the
 * main activity.
 */
package app.listeners;

import android.view.View;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.MyMainActivity;

import java.util.Objects;

public final class ToolbarClickListener implements View.OnClickListener {
    public final MyMainActivity activity;

    public ToolbarClickListener(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MyMainActivity activity = this.activity;
        Objects.requireNonNull(activity);
        PrefsStore.toggleToolbarClicked(activity);
    }
}
