/*
 * Bottom-sheet dialog that offers premium access, taking its texts, colours and visibility from a
 * JSON config and falling back to string resources and fixed colours when the config is missing or
 * invalid. onCreate recovers the argument bundle and picks a theme, and onCreateView reads the
 * config section by section and hands reward-button taps to RewardedAdClickListener. The nested
 * Appodeal listeners share the adLoading and showWhenLoaded flags with updateRewardButton, so an
 * ad requested while loading opens as soon as it has loaded. Finishing a video grants premium in
 * PrefsStore, and closing it rewrites that flag and dismisses the dialog.
 */
package app.ui.ads;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NonSkippableVideoCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubRewardedAds;
import com.garnetec.app.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.UUID;

import app.core.AppConfig;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.remote.reward.ListConfig;
import app.stream.model.VideoDetails;
import app.stream.model.VideoEntry;
import com.google.gson.internal.Primitives;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PremiumDialog extends BottomSheetDialogFragment {

    public static final int DEFAULT_CODE = 0;
    /**
     * Label inside the reward button, assigned in onCreateView; it stays null until the view
     * exists, which is why updateRewardButton checks it.
     */
    public TextView rewardText;
    public ProgressBar loadingBar;
    /**
     * True while an ad request is pending; the load, load-failure and show-failure callbacks reset
     * it, and updateRewardButton reads it to choose the label.
     */
    public boolean adLoading;
    /**
     * Set by updateRewardButton while adLoading is true so the loaded callback opens the ad right
     * away, and cleared once loading ends.
     */
    public boolean showWhenLoaded = false;

    public RewardedAd rewardedAd;
    public RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * The dialog's argument bundle, carried across recreation under key_bundle; onCreateView reads
     * the x_stream_data JSON from it.
     */
    public Bundle savedBundle;

    public PremiumDialog() {
        // Required empty public constructor
    }

    /**
     * Stores the bundle as arguments so that onCreate adopts it as savedBundle on first creation.
     */
    public static PremiumDialog newInstance(Bundle bundle) {
        PremiumDialog fragment = new PremiumDialog();
         fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments so a recreated dialog reuses the bundle written by
        // onSaveInstanceState; with neither, savedBundle stays null.
        if (savedInstanceState != null) {
            savedBundle = savedInstanceState.getBundle("key_bundle");
        } else if (getArguments() != null) {
            savedBundle = getArguments();
        }
        // setStyle has to run here, before the dialog is built; style 0 is
        // DialogFragment.STYLE_NORMAL, and only the dark or light theme changes.
        int theme = AppUtils.isDarkTheme(requireContext()) ? R.style.BottomSheetDialogTheme_Dark : R.style.BottomSheetDialogTheme_Light;
        // dialog style and theme
        setStyle(0, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every section below starts from a resource string, a fixed colour or a visible default
        // and replaces it only when the freshly parsed config has that nested field; a null at any
        // level keeps the default.
        View view = inflater.inflate(R.layout.fragment_premium_layout, container, false);

        loadingBar = view.findViewById(R.id.adLoading);
        TextView premiumTitle = view.findViewById(R.id.premiumTitle);
        ListConfig config = loadPremiumConfig();
        String customTitle = getString(R.string.dialog_premium_title);
        // TextUtils.isEmpty treats null and an empty title alike, so an empty title in the config
        // also falls back to the resource string.
        if (config != null && !TextUtils.isEmpty(config.title)) {
            customTitle = config.title;
        }
        premiumTitle.setText(customTitle);
        TextView premiumDescription = view.findViewById(R.id.premiumDescription);
        config = loadPremiumConfig();
        String customMessage = getString(R.string.dialog_premium_description);
        if (config != null && !TextUtils.isEmpty(config.description)) {
            customMessage = config.description;
        }
        premiumDescription.setText(customMessage);

        LinearLayout itemDownloadHolder = view.findViewById(R.id.itemDownloadHolder);
        config = loadPremiumConfig();
        boolean showDownload = true;
        // Visibility defaults to shown when the config, listItems or the download entry is
        // missing; once the entry exists, its isShow value decides.
        if (config != null && config.listItems != null && config.listItems.download != null) {
            showDownload = config.listItems.download.isShow;
        }
        itemDownloadHolder.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        TextView itemDownload = view.findViewById(R.id.itemDownload);
        config = loadPremiumConfig();
        String customDownload = getString(R.string.dialog_premium_item_download);
        if (config != null && config.listItems != null && config.listItems.download != null && !TextUtils.isEmpty(config.listItems.download.title)) {
            customDownload = config.listItems.download.title;
        }
        itemDownload.setText(customDownload);

        LinearLayout itemPlayHolder = view.findViewById(R.id.itemPlayHolder);
        config = loadPremiumConfig();
        boolean showPlay = true;
        if (config != null && config.listItems != null && config.listItems.play != null) {
            showPlay = config.listItems.play.isShow;
        }
        itemPlayHolder.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        TextView itemPlay = view.findViewById(R.id.itemPlay);
        config = loadPremiumConfig();
        String customPlay = getString(R.string.dialog_premium_item_play);
        if (config != null && config.listItems != null && config.listItems.play != null && !TextUtils.isEmpty(config.listItems.play.title)) {
            customPlay = config.listItems.play.title;
        }
        itemPlay.setText(customPlay);

        LinearLayout itemSubscribeHolder = view.findViewById(R.id.itemSubscribeHolder);
        config = loadPremiumConfig();
        boolean showItemSubscribe = true;
        if (config != null && config.listItems != null && config.listItems.subscribe != null) {
            showItemSubscribe = config.listItems.subscribe.isShow;
        }
        itemSubscribeHolder.setVisibility(showItemSubscribe ? View.VISIBLE : View.GONE);
        TextView itemSubscribe = view.findViewById(R.id.itemSubscribe);
        config = loadPremiumConfig();
        String customSubscribe = getString(R.string.dialog_premium_item_subscribe);
        if (config != null && config.listItems != null && config.listItems.subscribe != null && !TextUtils.isEmpty(config.listItems.subscribe.title)) {
            customSubscribe = config.listItems.subscribe.title;
        }
        itemSubscribe.setText(customSubscribe);


        LinearLayout btnReward = view.findViewById(R.id.btnReward);
        config = loadPremiumConfig();
        boolean showRewardButton = true;
        // The config can hide the reward button outright; the stream data is consulted only when
        // the config allows showing it.
        if (config != null && config.buttons != null && config.buttons.reward != null) {
            showRewardButton = config.buttons.reward.isShow;
        }
        boolean hideRewardButton = false;
        if (showRewardButton) {
            // the stream data may hide the reward button
            VideoEntry entry = null;
            VideoDetails details = null;
            // A null savedBundle or malformed JSON throws and is caught, and a missing
            // x_stream_data entry makes Gson return null; in either case details stays null and
            // the config's decision stands.
            try {
                entry = new Gson().fromJson(savedBundle.getString("x_stream_data"), VideoEntry.class);
                details = entry != null ? entry.details : null;
            } catch (Exception ignored) {
            }
            if (details != null && details.flags != null) {
                hideRewardButton = details.flags.hideRewardedButton;
            }
            // Example: config isShow true with flags.hideRewardedButton true gives GONE, while no
            // flags at all leaves the button VISIBLE.
            showRewardButton = !hideRewardButton;
        }
        btnReward.setVisibility(showRewardButton ? View.VISIBLE : View.GONE);

        config = loadPremiumConfig();
        String bgColor = "#00b679";
        // Only # followed by exactly six hex digits is accepted, a form Color.parseColor always
        // parses, so config input cannot make it throw; for example #1a2b3c is used, while #fff or
        // green fall back to #00b679.
        if (config != null && config.buttons != null && config.buttons.reward != null && !TextUtils.isEmpty(config.buttons.reward.bgColor) && config.buttons.reward.bgColor.startsWith("#") && config.buttons.reward.bgColor.length() == 7 && config.buttons.reward.bgColor.matches("#[0-9a-fA-F]{6}")) {
            bgColor = config.buttons.reward.bgColor;
        }
        btnReward.setBackgroundColor(Color.parseColor(bgColor));

        btnReward.setOnClickListener(new RewardedAdClickListener(this));

        rewardText = view.findViewById(R.id.rewardTV);
        // The initial label comes from getRewardButtonText, the same source updateRewardButton
        // restores once loading ends.
        rewardText.setText(getRewardButtonText());
        config = loadPremiumConfig();
        String textColor = "#FFFFFF";
        if (config != null && config.buttons != null && config.buttons.reward != null && !TextUtils.isEmpty(config.buttons.reward.textColor) && config.buttons.reward.textColor.startsWith("#") && config.buttons.reward.textColor.length() == 7 && config.buttons.reward.textColor.matches("#[0-9a-fA-F]{6}")) {
            textColor = config.buttons.reward.textColor;
        }
        rewardText.setTextColor(Color.parseColor(textColor));


        FrameLayout btnSubscribe = view.findViewById(R.id.btnSubscribe);
        config = loadPremiumConfig();
        boolean showSubscribe = true;
        if (config != null && config.buttons != null && config.buttons.subscribe != null) {
            showSubscribe = config.buttons.subscribe.isShow;
        }
        btnSubscribe.setVisibility(showSubscribe ? View.VISIBLE : View.GONE);

        config = loadPremiumConfig();
        String bgColorSub = "#ffa100";
        if (config != null && config.buttons != null && config.buttons.subscribe != null && !TextUtils.isEmpty(config.buttons.subscribe.bgColor) && config.buttons.subscribe.bgColor.startsWith("#") && config.buttons.subscribe.bgColor.length() == 7 && config.buttons.subscribe.bgColor.matches("#[0-9a-fA-F]{6}")) {
            bgColorSub = config.buttons.subscribe.bgColor;
        }
        btnSubscribe.setBackgroundColor(Color.parseColor(bgColorSub));

        TextView subscribeTV = view.findViewById(R.id.subscribeTV);
        config = loadPremiumConfig();
        String customTitleSub = getString(R.string.dialog_premium_button_subscribe);
        if (config != null && config.buttons != null && config.buttons.subscribe != null && !TextUtils.isEmpty(config.buttons.subscribe.title)) {
            customTitleSub = config.buttons.subscribe.title;
        }
        subscribeTV.setText(customTitleSub);
        config = loadPremiumConfig();
        String textColorSub = "#FFFFFF";
        if (config != null && config.buttons != null && config.buttons.subscribe != null && !TextUtils.isEmpty(config.buttons.subscribe.textColor) && config.buttons.subscribe.textColor.startsWith("#") && config.buttons.subscribe.textColor.length() == 7 && config.buttons.subscribe.textColor.matches("#[0-9a-fA-F]{6}")) {
            textColorSub = config.buttons.subscribe.textColor;
        }
        subscribeTV.setTextColor(Color.parseColor(textColorSub));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the process-wide MoPub rewarded listener while the view is torn down, before the
        // superclass runs its own teardown.
        MoPubRewardedAds.setRewardedAdListener(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes savedBundle under key_bundle, the key onCreate reads back, so the stream data
        // survives recreation.
        outState.putBundle("key_bundle", savedBundle);
    }

    /**
     * Parses AppConfig's premium-dialog JSON into a new ListConfig on every call, so callers see
     * the current config string. Any exception from parsing or the cast yields null, and every
     * caller treats null as no config and uses its defaults.
     */
    public final ListConfig loadPremiumConfig() {
        try {
            Gson gson = new Gson();
            Object o = gson.fromJson(AppConfig.getAppPremiumDialogJson(), (Type) ListConfig.class);
            // The cast checks that the parsed object is a ListConfig, and a null parse result
            // passes through as null.
            return (ListConfig) Primitives.wrap(ListConfig.class).cast(o);
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Returns the config's non-empty reward-button title, or else the watch-ad resource string.
     */
    public final String getRewardButtonText() {
        ListConfig config = loadPremiumConfig();
        String customTitle = getString(R.string.dialog_premium_button_watch_ad);
        if (config != null && config.buttons != null && config.buttons.reward != null && !TextUtils.isEmpty(config.buttons.reward.title)) {
            customTitle = config.buttons.reward.title;
        }
        return customTitle;
    }

    /**
     * Keeps the label in step with adLoading. While loading, it arms showWhenLoaded and shows the
     * loading text; otherwise it disarms the flag and restores the configured title. The load
     * callbacks clear adLoading before calling this, so the title comes back.
     */
    public final void updateRewardButton() {
        if (adLoading) {
            // Loading ad ...
            showWhenLoaded = true;
            if (rewardText != null) {
                rewardText.setText(R.string.text_ad_loading);
            }
        } else {
            showWhenLoaded = false;
            if (rewardText != null) {
                rewardText.setText(getRewardButtonText());
            }
        }
    }

    /**
     * Text for the unlocked toast: the config's messageUnlocked if non-empty, else the resource
     * string; the reward listeners and the finished callbacks all use it.
     */
    public final String getPremiumMessage() {
        ListConfig config = loadPremiumConfig();
        String customMessage = getString(R.string.dialog_premium_message_unlocked);
        if (config != null && !TextUtils.isEmpty(config.messageUnlocked)) {
            customMessage = config.messageUnlocked;
        }
        return customMessage;
    }

    /**
     * Appodeal rewarded-video callbacks for this dialog. The WeakReference lets the dialog be
     * collected while the SDK still holds the listener, and each callback returns early if the
     * dialog is gone, detached or being removed, where requireContext and requireActivity would
     * throw.
     */
    public static class RewardedVideoListener implements RewardedVideoCallbacks {
        public final WeakReference<PremiumDialog> fragmentRef;

        public RewardedVideoListener(PremiumDialog fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onRewardedVideoLoaded(boolean b) {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    fragment.adLoading = false;
                    fragment.loadingBar.setVisibility(View.GONE);
                    // showWhenLoaded is read before updateRewardButton clears it; swapping the
                    // order would drop the pending show. The ad opens only if Appodeal reports
                    // code 128 as loaded.
                    if (fragment.showWhenLoaded && Appodeal.isLoaded(128)) {
                        Appodeal.show(fragment.requireActivity(), 128);
                    }
                    fragment.updateRewardButton();
                }
            }
        }

        @Override
        public void onRewardedVideoFailedToLoad() {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    fragment.adLoading = false;
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.updateRewardButton();
                    // After a failure the button gets its normal title back and a generic error
                    // toast appears.
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onRewardedVideoShown() {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    // Stores a fresh random UUID as the opened marker, so each showing writes a
                    // new value.
                    String id = UUID.randomUUID().toString();
                    PrefsStore.setOnRewardedAdOpened(fragment.requireContext(), id);
                }
            }
        }

        @Override
        public void onRewardedVideoShowFailed() {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    fragment.adLoading = false;
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.updateRewardButton();
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onRewardedVideoFinished(double v, String s) {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    // Completing the video grants premium and toasts the unlocked message; the
                    // close callback writes the flag again afterwards.
                    PrefsStore.setHasPremium(fragment.requireContext(), true);
                    Toast.makeText(fragment.requireContext(), fragment.getPremiumMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onRewardedVideoClosed(boolean b) {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    String id = UUID.randomUUID().toString();
                    // The closed marker gets its own random UUID, separate from the opened one.
                    PrefsStore.setOnRewardedAdClosed(fragment.requireContext(), id);
                    // Overwrites the premium flag with the callback's boolean, so after a close
                    // this value, not the one written by onRewardedVideoFinished, is the one that
                    // stays stored.
                    PrefsStore.setHasPremium(fragment.requireContext(), b);
                    // Closing the ad also dismisses this bottom sheet.
                    fragment.requireDialog().dismiss();
                }
            }
        }

        /**
         * Expiry and click events leave the dialog and stored flags as they are.
         */
        @Override
        public void onRewardedVideoExpired() {

        }

        @Override
        public void onRewardedVideoClicked() {

        }
    }

    /**
     * Follows the RewardedVideoListener flow for Appodeal non-skippable videos: weak reference,
     * attachment guard, loading flags, premium on finish and dismissal on close.
     */
    public static class NonSkippableVideoListener implements NonSkippableVideoCallbacks {
        public final WeakReference<PremiumDialog> fragmentRef;

        public NonSkippableVideoListener(PremiumDialog fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onNonSkippableVideoLoaded(boolean b) {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    fragment.adLoading = false;
                    fragment.loadingBar.setVisibility(View.GONE);
                    // As in the rewarded listener, showWhenLoaded is checked before
                    // updateRewardButton resets it, and the same code 128 is passed to isLoaded
                    // and show.
                    if (fragment.showWhenLoaded && Appodeal.isLoaded(128))
                        Appodeal.show(fragment.requireActivity(), 128);
                    fragment.updateRewardButton();
                }
            }
        }

        @Override
        public void onNonSkippableVideoFailedToLoad() {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    fragment.adLoading = false;
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.updateRewardButton();
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onNonSkippableVideoShown() {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    String id = UUID.randomUUID().toString();
                    PrefsStore.setOnRewardedAdOpened(fragment.requireContext(), id);
                }
            }
        }

        @Override
        public void onNonSkippableVideoShowFailed() {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    fragment.adLoading = false;
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.updateRewardButton();
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onNonSkippableVideoFinished() {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    PrefsStore.setHasPremium(fragment.requireContext(), true);
                    Toast.makeText(fragment.requireContext(), fragment.getPremiumMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onNonSkippableVideoClosed(boolean b) {
            PremiumDialog fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    String id = UUID.randomUUID().toString();
                    PrefsStore.setOnRewardedAdClosed(fragment.requireContext(), id);
                    // The closed callback's boolean replaces the premium flag written when the
                    // video finished.
                    PrefsStore.setHasPremium(fragment.requireContext(), b);
                    fragment.requireDialog().dismiss();
                }
            }
        }

        @Override
        public void onNonSkippableVideoExpired() {

        }
    }
}
