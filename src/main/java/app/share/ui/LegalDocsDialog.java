package app.share.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garnetec.app.R;

/**
 * The legal documents: the app's privacy policy and terms (from the settings), or the YouTube terms
 * (from the YouTube screens), which the user accepts or cancels.
 */
public class LegalDocsDialog extends DialogFragment {

    public static LegalDocsDialog newInstance(boolean isAppDocs) {
        LegalDocsDialog dialog = new LegalDocsDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_app_docs", isAppDocs);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (requireArguments().getBoolean("is_app_docs")) {
            builder.setTitle(R.string.legal_docs_title);
            builder.setMessage(R.string.legal_docs_app);
            builder.setPositiveButton(android.R.string.ok, new CloseDialogOkListener(this));
        } else {
            builder.setTitle(R.string.legal_docs_youtube_title);
            builder.setMessage(R.string.legal_docs_youtube);
            builder.setPositiveButton(R.string.accept, new SetYoutubeTermsAcceptedListener(this));
            builder.setNegativeButton(R.string.cancel, new CloseDialogCancelListener(this));
        }
        return builder.create();
    }
}
