package app.listeners;

import android.app.Activity;

import androidx.preference.Preference;

import app.core.AppConfig;
import app.notify.AppUtils;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.SettingsActivity;

public final class FeedbackPreferenceListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;
    public final String text;

    public FeedbackPreferenceListener(SettingsActivity.SettingsFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    /**
     * Writes to the contact email with a subject of "<feedback> — <app name> (<package name>)".
     * requireActivity() throws if the fragment is detached.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity.SettingsFragment fragment = this.fragment;
        String text = this.text;
        //building fields
        String title = String.format("%s — %s (%s)",
                fragment.getString(R.string.feedback),
                fragment.getString(R.string.app_name),
                AppConfig.getAppPackageName());
        //making the call
        Activity activity = fragment.requireActivity();
        AppUtils.sendEmail(activity, title, null, text);
        return true;
    }
}
