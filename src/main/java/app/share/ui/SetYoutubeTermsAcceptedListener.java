/*
 * Dialog button listener that records acceptance by writing true under youtube_terms_and_privacy
 * in the default shared preferences. apply writes asynchronously, and this listener does not
 * dismiss the dialog.
 */
package app.share.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

public final class SetYoutubeTermsAcceptedListener implements DialogInterface.OnClickListener {
    public final LegalDocsDialog fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit()
                .putBoolean("youtube_terms_and_privacy", true).apply();
    }

    public SetYoutubeTermsAcceptedListener(LegalDocsDialog fragment) {
        this.fragment = fragment;
    }
}
