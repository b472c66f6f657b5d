/*
 * Base fragment that gates navigation to a stream behind a premium check. shouldShowAd combines a
 * Gson-parsed remote config with the stream JSON stored in the bundle. The two launch methods
 * either start the intent directly or, when the gate applies and the user lacks premium, show a
 * PremiumDialog built from the same bundle. The lifecycle callbacks read a go-home flag and clear
 * the stored stream-active flag.
 */
package app.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.core.AppConfig;
import app.notify.PrefsStore;
import app.ui.ads.PremiumDialog;
import app.stream.model.VideoDetails;
import app.stream.model.VideoEntry;
import app.remote.reward.ListConfig;

import com.google.gson.Gson;
import com.garnetec.app.R;
import com.google.gson.internal.Primitives;

public abstract class BaseStreamFragment extends Fragment {
    /**
     * Set from the hosting activity's is_go_home extra in onCreate, and stays false when the
     * intent has no extras.
     */
    public boolean goHome = false;

    /**
     * Both paths that start the intent also apply the stay animation and finish the calling
     * activity. If the gate applies and PrefsStore reports no premium, nothing is started and the
     * activity stays open.
     */
    public void launchActivity(Activity activity, Intent intent, Bundle bundle) {
        if (shouldShowAd(bundle)) {
            if (PrefsStore.hasPremium(activity)) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                activity.finish();
                return;
            }
            PremiumDialog premiumDialog = PremiumDialog.newInstance(bundle);
            premiumDialog.show(getChildFragmentManager(), premiumDialog.getTag());
            return;
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.stay, R.anim.stay);
        activity.finish();
    }

    /**
     * Uses the same gate as launchActivity, but the intent is pointed at cls and the current
     * activity is not finished.
     */
    public void startTargetActivity(Intent intent, Class<?> cls, Bundle bundle) {
        if (shouldShowAd(bundle)) {
            if (PrefsStore.hasPremium(requireContext())) {
                intent.setClass(requireContext(), cls);
                requireActivity().startActivity(intent);
                return;
            }
            PremiumDialog premiumDialog = PremiumDialog.newInstance(bundle);
            premiumDialog.show(getChildFragmentManager(), premiumDialog.getTag());
            return;
        }
        intent.setClass(requireContext(), cls);
        requireActivity().startActivity(intent);
    }

    /**
     * Reparses the AppConfig JSON on every call. Any parse failure returns null, and shouldShowAd
     * treats that as every switch being on.
     */
    public final ListConfig loadAppConfig() {
        try {
            return (ListConfig) Primitives.wrap(ListConfig.class).cast(new Gson().fromJson(AppConfig.getAppPremiumDialogJson(), ListConfig.class));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the bundle is null (the NPE is caught), when x_stream_data is missing or
     * malformed, or when the entry has no details.
     */
    public final VideoDetails readStreamData(Bundle bundle) {
        try {
            VideoEntry item = new Gson().fromJson(bundle.getString("x_stream_data"), VideoEntry.class);
            if (item != null) {
                VideoDetails details = item.details;
                if (details != null) {
                    return details;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Order of checks: a disabled config gives false; a stream not flagged premium gives false; a
     * shown subscribe button gives true; otherwise the result is true only if the reward button is
     * shown and the stream does not hide it. Missing config parts count as shown. Example:
     * enabled, premium, subscribe hidden, reward shown and hideRewardedButton true gives true &
     * !true, which is false.
     */
    public boolean shouldShowAd(Bundle bundle) {
        boolean z;
        boolean z2;
        boolean z3;
        boolean z4 = true;
        ListConfig listConfig = loadAppConfig();
        if (listConfig != null) {
            z = listConfig.isEnable;
        } else {
            z = true;
        }
        if (!z) {
            return false;
        }
        VideoDetails details = readStreamData(bundle);
        if (details != null && details.flags != null) {
            z2 = details.flags.premium;
        } else {
            z2 = false;
        }
        if (!z2) {
            return false;
        }
        ListConfig listConfig2 = loadAppConfig();
        if (listConfig2 == null || listConfig2.buttons == null || listConfig2.buttons.subscribe == null) {
            z3 = true;
        } else {
            z3 = listConfig2.buttons.subscribe.isShow;
        }
        if (z3) {
            return true;
        }
        ListConfig listConfig3 = loadAppConfig();
        if (listConfig3 == null || listConfig3.buttons == null || listConfig3.buttons.reward == null) {
            z4 = true;
        } else {
            z4 = listConfig3.buttons.reward.isShow;
        }
        VideoDetails details2 = readStreamData(bundle);
        boolean z5 = z4 & (!(details2 != null && details2.flags != null && details2.flags.hideRewardedButton));
        if (z5) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = requireActivity().getIntent();
        if (!(intent == null || intent.getExtras() == null)) {
            this.goHome = intent.getBooleanExtra("is_go_home", false);
        }
        // The flag is cleared here and again in onDestroy, so it reads false both when this
        // fragment starts and when it ends.
        PrefsStore.setStreamActive(requireContext(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrefsStore.setStreamActive(requireContext(), false);
    }
}
