/*
 * Shared activity base that starts the MoPub SDK once, keeps the consent dialog state across
 * recreation, and on each start may show an update promotion dialog described by remote-config
 * JSON. onCreate connects MopubInitListener and ConsentChangeListener to the SDK and to this
 * activity's personalInfoManager, and onDestroy unsubscribes the consent listener. onStart builds
 * the promotion dialog, whose buttons are handled by ExitDialogClickListener and
 * OpenAppClickListener. goHome restarts the app at StartActivity in a cleared task.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.garnetec.app.R;
import com.garnetec.app.StartActivity;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.core.AppConfig;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.remote.dto.PromoDialog;

public abstract class BaseAdActivity extends AppCompatActivity {
    /**
     * Survives recreation through the "ShowingConsentDialog" bundle entry and is cleared on the
     * next resume.
     */
    public boolean showingConsentDialog;
    public ConsentStatusChangeListener consentListener;
    public PersonalInfoManager personalInfoManager;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            showingConsentDialog = savedInstanceState.getBoolean("ShowingConsentDialog");
        } else {
            PrefsStore.setShowingConsentDialog(this, false);
        }

        // Only the activity that triggers SDK initialisation subscribes a consent listener.
        // Activities created afterwards keep both consent fields null.
        if (!MoPub.isSdkInitialized()) {
            final HashMap<String, String> personalInfo = new HashMap<>();
            // Passed as the mediated Google Play Services configuration, so that adapter receives
            // "npa" set to "1".
            personalInfo.put("npa", "1");
            final SdkConfiguration configuration =
                    new SdkConfiguration.Builder(AppConfig.getMopubNativeEntryListId())
                            .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), personalInfo)
                            .build();
            MoPub.initializeSdk(this, configuration, new MopubInitListener(this));
            consentListener = new ConsentChangeListener(this);
            personalInfoManager = MoPub.getPersonalInformationManager();

            if (personalInfoManager != null) {
                personalInfoManager.subscribeConsentStatusChangeListener(consentListener);
            }
        }
    }

    @Override public void onDestroy() {
        // Both fields are checked because activities that skipped initialisation never set them.
        if (personalInfoManager != null && consentListener != null) {
            personalInfoManager.unsubscribeConsentStatusChangeListener(consentListener);
        }

        consentListener = null;

        super.onDestroy();

        PrefsStore.setShowingConsentDialog(this, false);
    }

    @Override public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onResume() {
        super.onResume();

        if (showingConsentDialog) {
            showingConsentDialog = false;
        }

        AppUtils.onActivityResumed(this);
    }

    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("ShowingConsentDialog", showingConsentDialog);
    }

    @Override public void onStart() {
        super.onStart();

        AppConfig.initRemoteConfig(getApplicationContext());

        try {
            // Defaults to true, so the promotion is considered on a first start. The write below
            // is what turns it off.
            boolean showDialog = PreferenceManager.getDefaultSharedPreferences(this)
                                                  .getBoolean("is_popup_app_new_update_dialog", true);
            if (!showDialog) {
                return;
            }

            String dto = FirebaseRemoteConfig.getInstance().getString("app_new_update_dialog_json");
            if (TextUtils.isEmpty(dto)) {
                return;
            }

            // Malformed JSON throws here, and the outer catch absorbs it, so onStart finishes
            // without a dialog.
            PromoDialog item = new Gson().fromJson(dto, PromoDialog.class);
            boolean cancelable = item.cancelable;
            // a dialog that cannot be cancelled keeps popping up on every start
            PreferenceManager.getDefaultSharedPreferences(this)
                             .edit()
                             .putBoolean("is_popup_app_new_update_dialog", !cancelable)
                             .apply();

            // The flag is written before this check, so a cancelable promotion with a versionCode
            // of 3 or less still turns the popup off without showing anything.
            if (item.versionCode > 3) {
                boolean installed = false;
                final String title = TextUtils.isEmpty(item.title) ?
                        getString(R.string.dialog_new_version_title) :
                        item.title;
                final String message = TextUtils.isEmpty(item.message) ?
                        getString(R.string.dialog_new_version_message) :
                        item.message;
                // The default download label is replaced by ctaButton unless that is empty or
                // equals "download" ignoring case. It is replaced again by the open label when the
                // target app is installed.
                String positiveBtn = getString(R.string.exo_download_description);
                if (!TextUtils.isEmpty(item.ctaButton) && !item.ctaButton.equalsIgnoreCase(
                        "download")) {
                    positiveBtn = item.ctaButton;
                }
                // Without a url, the button points to the store page for this app's own package.
                String urlLink = TextUtils.isEmpty(item.url) ?
                        String.format("market://details?id=%s", AppConfig.getAppPackageName()) :
                        item.url;
                final String targetPackage = item.packageName;

                try {
                    PackageManager packageManager = getPackageManager();
                    // The target counts as installed only if it has a launch intent that resolves
                    // to at least one activity. Any failure during the lookup leaves it counted as
                    // not installed.
                    Intent appIntent = packageManager.getLaunchIntentForPackage(targetPackage);
                    if (appIntent != null) {
                        installed = !packageManager.queryIntentActivities(appIntent, PackageManager.MATCH_DEFAULT_ONLY)
                                                   .isEmpty();
                    }
                } catch (Exception e) {}

                if (installed) {
                    positiveBtn = getString(R.string.action_open);
                }

                final String url = urlLink;
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(R.string.cancel, new ExitDialogClickListener(this, item));
                builder.setPositiveButton(positiveBtn, new OpenAppClickListener(this, installed, item, url));
                // A non-cancelable dialog can only be left through its buttons, and its negative
                // button then closes the app through ExitDialogClickListener.
                builder.setCancelable(item.cancelable);
                builder.show();
            }
        } catch (Exception e) {}
    }

    /**
     * The flags clear the existing task so StartActivity starts fresh with "is_go_home" set, and
     * this activity then finishes itself.
     */
    public void goHome(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("is_go_home", true);
        startActivity(intent);
        finish();
    }

}
