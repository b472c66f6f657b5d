package com.garnetec.app.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import b.b.b.a_2;
import b.y.f_2;
import b.y.g_2;
import b.y.i_2;
import b.y.j_2;

import app.core.AppConfig;
import app.listeners.BaseAdActivity;
import app.listeners.FeedbackPreferenceListener;
import app.listeners.LegalDocsPreferenceListener;
import app.notify.AppUtils;

import com.garnetec.app.R;

public class SettingsActivity extends BaseAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            n().w(toolbar);
        }

        a_2 actionBar = o();
        if (actionBar != null) {
            actionBar.m(true);
        }

        // Begin the transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.settings, new SettingsActivity.SettingsFragment());
        ft.commit();
    }

    /**
     * Builds the hierarchy from root_preferences, then attaches click listeners to the feedback
     * and privacy rows.
     */
    public static class SettingsFragment extends f_2 {
        @Override
        public void h(Bundle savedInstanceState, String rootKey) {
            final j_2 prefManager = this.b_4;
            if (prefManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            } else {
                Context context = getContext();
                prefManager.e = true;
                i_2 preferenceInflater = new i_2(context, prefManager);
                XmlResourceParser parser = context.getResources().getXml(R.xml.root_preferences);

                // Inflate the preference hierarchy from XML
                PreferenceScreen screen;
                try {
                    Preference preference = preferenceInflater.c(parser, null);
                    // Throws ClassCastException if the XML root is not a PreferenceScreen.
                    screen = (PreferenceScreen) preference;
                } finally {
                    // Closed in finally so the parser is released even when inflation throws.
                    parser.close();
                }
                screen.o(prefManager);

                SharedPreferences.Editor editor = prefManager.d;
                if (editor != null) {
                    editor.apply();
                }

                prefManager.e = false;
                // A rootKey selects a nested screen. A missing key, or one naming anything other
                // than a PreferenceScreen, throws IllegalArgumentException.
                if (rootKey != null) {
                    final Preference preference = screen.G(rootKey);
                    if (!(preference instanceof PreferenceScreen)) {
                        throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                    }
                    screen = (PreferenceScreen) preference;
                }

                // Swap in the new screen and schedule binding if it changed
                PreferenceScreen preferenceScreen = screen;
                boolean result = false;
                j_2 prefManager2 = this.b_4;
                PreferenceGroup tempGroup = prefManager2.g;
                // Only a different screen is swapped in: the old group gets s() and binding is
                // scheduled. Setting the same screen again schedules nothing.
                if (preferenceScreen != tempGroup) {
                    if (tempGroup != null) {
                        tempGroup.s();
                    }

                    prefManager2.g = preferenceScreen;
                    result = true;
                }

                if (result && (preferenceScreen) != null) {
                    this.d = true;
                    // Message 1 is posted only if none is already queued, so repeated calls leave
                    // a single pending bind.
                    if (this.e && !this.g.hasMessages(1)) {
                        this.g.obtainMessage(1).sendToTarget();
                    }
                }
            }


            final Preference prefFeedback = this.b_4.g.G("feedback_pref");
            if (prefFeedback != null) {
                String email = AppConfig.getAppContactEmail();
                // The feedback row is visible only when a contact email is configured; a null or
                // empty email hides it.
                boolean visible = !TextUtils.isEmpty(email);

                // Visibility is written and the adapter notified only on a change. removeCallbacks
                // before post keeps at most one pending refresh.
                if (prefFeedback.v != visible) {
                    prefFeedback.v = visible;
                    Preference.b_2 listener = prefFeedback.F;
                    if (listener != null) {
                        g_2 adapter = ((g_2) listener);
                        adapter.e.removeCallbacks(adapter.f);
                        adapter.e.post(adapter.f);
                    }
                }


                prefFeedback.e = new FeedbackPreferenceListener(this, email);
            }

            final Preference prefPrivacy = this.b_4.g.G("privacy_pref");
            if (prefPrivacy != null) {
                prefPrivacy.e = new LegalDocsPreferenceListener(this);
            }

        }
    }
}
