/*
 * Opens the legal documents dialog when its settings preference is clicked and reports the click
 * as handled. The dialog is hosted in the settings fragment's child fragment manager under the tag
 * legalDocsFragment.
 */
package app.listeners;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import app.share.ui.LegalDocsDialog;

import com.garnetec.app.ui.activities.SettingsActivity;

import java.util.Objects;

public final class LegalDocsPreferenceListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;

    public LegalDocsPreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity.SettingsFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        //showing dialog with documents
        final LegalDocsDialog dialog = LegalDocsDialog.newInstance(true);
        // Using the child fragment manager ties the dialog to this fragment rather than to the
        // activity.
        final FragmentManager manager = fragment.getChildFragmentManager();
        dialog.show(manager, "legalDocsFragment");
        return true;
    }
}
