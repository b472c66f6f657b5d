/*
 * List click handler for the theme picker. It closes the dialog, then saves the chosen theme's
 * name under theme_app in the default shared preferences.
 */
package app.share.ui;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.garnetec.app.ui.enums.Theme;

import java.util.Objects;

public final class ThemeSelectListener implements AdapterView.OnItemClickListener {
    public final ThemePickerDialogFragment dialogFragment;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ThemePickerDialogFragment dialogFragment = this.dialogFragment;
        Objects.requireNonNull(dialogFragment);
        // The position is used as an index into Theme.values(), so the list must follow the enum's
        // declaration order; a position past the end throws.
        Theme theme = Theme.values()[position];
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        // The name is saved rather than the position, so reordering the enum does not change a
        // stored choice.
        PreferenceManager.getDefaultSharedPreferences(dialogFragment.requireContext()).edit()
                .putString("theme_app", theme.name()).apply();
    }

    public ThemeSelectListener(ThemePickerDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
