/*
 * Runs the app's settings screen. It applies the theme, makes the toolbar the action bar with an
 * up arrow, and swaps a preference fragment into the settings container. The fragment inflates the
 * root preference XML and then attaches click listeners to the feedback and privacy entries.
 */
package com.garnetec.app.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.core.AppConfig;
import app.listeners.BaseAdActivity;
import app.listeners.FeedbackPreferenceListener;
import app.listeners.LegalDocsPreferenceListener;
import app.notify.AppUtils;

import com.garnetec.app.R;

public class SettingsActivity extends BaseAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is already in force when the layout
        // inflates.
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Begin the transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // This replace runs on every creation, including after a configuration change, so a new
        // fragment always takes the place of any restored one.
        ft.replace(R.id.settings, new SettingsActivity.SettingsFragment());
        ft.commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            final Preference prefFeedback = findPreference("feedback_pref");
            if (prefFeedback != null) {
                String email = AppConfig.getAppContactEmail();
                // The feedback entry is hidden when the contact email is null or empty, but its
                // click listener is still attached with that same email.
                boolean visible = !TextUtils.isEmpty(email);

                prefFeedback.setVisible(visible);

                prefFeedback.setOnPreferenceClickListener(new FeedbackPreferenceListener(this, email));
            }

            final Preference prefPrivacy = findPreference("privacy_pref");
            if (prefPrivacy != null) {
                prefPrivacy.setOnPreferenceClickListener(new LegalDocsPreferenceListener(this));
            }

        }
    }
}
