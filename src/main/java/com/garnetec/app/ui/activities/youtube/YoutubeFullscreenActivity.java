/*
 * Plays one YouTube video full screen with the YouTube Android Player API and, for users without a
 * subscription, preloads an interstitial ad that is shown on a Back press. The ad network is named
 * by the remote config key default_interstitial_ads_youtube_player. onCreate builds the
 * YouTubePlayerView and starts initialization. onInitializationSuccess then applies the
 * orientation mode and player style held in fields and loads videoId. On a recoverable failure, a
 * dialog opens the Play Store or the app settings, and onActivityResult initializes the view again
 * when that screen returns. The handleError flag survives recreation through the saved instance
 * state, and the Facebook and MoPub ad objects are released in onDestroy.
 */
package com.garnetec.app.ui.activities.youtube;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.core.AppConfig;
import app.data.AdLoader;
import app.ui.youtube.ads.YoutubeAdLoadCallback;
import app.ui.youtube.ads.YoutubeAdPrefListener;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import com.shared.app.utils.VolumeHandler;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.appodeal.ads.Appodeal;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.mopub.mobileads.MoPubInterstitial;
import com.garnetec.app.ui.activities.DeepLinkActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own initialization, player-state and playback listener, so every player callback
 * arrives on this activity.
 */
public class YoutubeFullscreenActivity extends YouTubeBaseActivity
    implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener {

  /**
   * Read from the video_id extra in onCreate, so it is null if that extra is absent.
   */
  public String videoId;
  /**
   * Applied in onInitializationSuccess; onCreate replaces a null value with DEFAULT.
   */
  public YouTubePlayer.PlayerStyle playerStyle;
  /**
   * Orientation mode from 1 to 4; onCreate turns 0 into 1. Modes 1 and 2 follow the device, 3
   * locks landscape and 4 locks portrait.
   */
  public int orientation;
  /**
   * Stays null until initialization succeeds, which is why onConfigurationChanged checks it first.
   */
  public YouTubePlayer player;
  public YouTubePlayerView playerView;
  /**
   * Kept across recreation through onSaveInstanceState and onRestoreInstanceState, and set false
   * when onActivityResult gets request code 1500.
   */
  public boolean handleError = true;
  public InterstitialAd facebookInterstitial;
  public MoPubInterstitial mopubInterstitial;
  /**
   * Set to null as soon as the ad has shown, so a later Back press no longer finds it.
   */
  public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;

  /**
   * Set true whenever onBackPressed shows an interstitial instead of closing the activity.
   */
  public boolean adShown = false;

  @Override
  @SuppressLint("SourceLockedOrientationActivity")
  public void onInitializationSuccess(
      YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
    this.player = player;
    // Start position in milliseconds passed to loadVideo, so playback starts at the beginning.
    int i = 0;
    YouTubePlayer playerImpl = player;
    playerImpl.setPlayerStateChangeListener(this);
    playerImpl.setPlaybackEventListener(this);
    // orientation - 1 maps modes 1 to 4 onto cases 0 to 3. The default mode 1 gives case 0, which
    // sets control flags without forcing fullscreen. Mode 3 gives case 2, which locks landscape
    // and then enters fullscreen. Values outside 1 to 4 match no case and change nothing.
    switch (this.orientation - 1) {
      case 0:
        playerImpl.setFullscreenControlFlags(15);
        break;
      case 1:
        playerImpl.setFullscreenControlFlags(15);
        playerImpl.setFullscreen(true);
        break;
      case 2:
        setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerImpl.setFullscreenControlFlags(10);
        playerImpl.setFullscreen(true);
        break;
      case 3:
        setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerImpl.setFullscreenControlFlags(10);
        playerImpl.setFullscreen(true);
        break;
    }
    // Switching on a null enum would throw, so this relies on onCreate having replaced a null
    // style with DEFAULT. Any style other than MINIMAL or CHROMELESS gets DEFAULT.
    switch (this.playerStyle) {
      case MINIMAL:
        playerImpl.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        break;
      case CHROMELESS:
        playerImpl.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        break;
      case DEFAULT:
      default:
        playerImpl.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
    }
    // A restored player already holds its video state; loading only on a fresh start avoids
    // resetting it.
    if (!wasRestored) {
      playerImpl.loadVideo(this.videoId, i);
    }
  }

  @Override
  public void onInitializationFailure(
      YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
    // Only SERVICE_MISSING, SERVICE_DISABLED and SERVICE_VERSION_UPDATE_REQUIRED lead to the
    // recovery dialog; every other reason just shows a toast.
    boolean recoveryRequested = false;
    switch (errorReason) {
      case SERVICE_MISSING:
      case SERVICE_DISABLED:
      case SERVICE_VERSION_UPDATE_REQUIRED:
        recoveryRequested = true;
      default:
    }
    if (recoveryRequested) {
      // Recovery is required, recommend to go to the Play Store
      // and fetch the YouTube app.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      Intent errorDialogIntent = null;
      // A missing or outdated app opens the YouTube store page in the Play Store app. A disabled
      // app opens its system app-details screen, where it can be enabled.
      switch (errorReason) {
        case SERVICE_MISSING:
        case SERVICE_VERSION_UPDATE_REQUIRED:
          String packageName = "com.google.android.youtube";
          errorDialogIntent = new Intent(Intent.ACTION_VIEW);
          errorDialogIntent.setData(Uri.parse("market://details")
              .buildUpon()
              .appendQueryParameter("id", packageName)
              .build());
          errorDialogIntent.setPackage("com.android.vending");
          errorDialogIntent.addFlags(
              Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
          break;
        case SERVICE_DISABLED:
          Uri packageUri =
              Uri.fromParts(
                  "package", "com.google.android.youtube", null);
          errorDialogIntent = new Intent(
              Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          errorDialogIntent.setData(packageUri);
          break;
      }
      // The lambda can only capture an effectively final local, and errorDialogIntent is
      // reassigned, so it is copied here. Clicking the button starts the recovery screen with
      // request code 2000, which onActivityResult handles.
      Intent recoveryIntent = errorDialogIntent;
      DialogInterface.OnClickListener errorMessageListener =
          (dialog, which) -> startActivityForResult(recoveryIntent, 2000);
      Resources resources = getResources();
      Locale locale = Locale.getDefault();
      if (resources != null) {
        Configuration configuration = resources.getConfiguration();
        if (configuration != null && configuration.locale != null) {
          locale = configuration.locale;
        }
      }
      // Fixed English texts keyed by name, read back immediately below.
      Map<String, String> errorMessages = new HashMap<>();
      errorMessages.put(
          "error_initializing_player",
          "An error occurred while initializing the YouTube player.");
      errorMessages.put("get_youtube_app_title", "Get YouTube App");
      errorMessages.put("get_youtube_app_text",
          "This app won't run without the YouTube App, which is missing from your device");
      errorMessages.put(
          "get_youtube_app_action", "Get YouTube App");
      errorMessages.put(
          "enable_youtube_app_title", "Enable YouTube App");
      errorMessages.put("enable_youtube_app_text",
          "This app won't work unless you enable the YouTube App.");
      errorMessages.put(
          "enable_youtube_app_action", "Enable YouTube App");
      errorMessages.put(
          "update_youtube_app_title", "Update YouTube App");
      errorMessages.put("update_youtube_app_text",
          "This app won't work unless you update the YouTube App.");
      errorMessages.put(
          "update_youtube_app_action", "Update YouTube App");
      String initializationErrorString =
          errorMessages.get("error_initializing_player");
      String getYouTubeAppText =
          errorMessages.get("get_youtube_app_title");
      String getYouTubeAppTitle =
          errorMessages.get("get_youtube_app_text");
      String getYouTubeAppAction =
          errorMessages.get("get_youtube_app_action");
      String enableYouTubeAppTitle =
          errorMessages.get("enable_youtube_app_title");
      String enableYouTubeAppText =
          errorMessages.get("enable_youtube_app_text");
      String enableYouTubeAppAction =
          errorMessages.get("enable_youtube_app_action");
      String updateYouTubeAppTitle =
          errorMessages.get("update_youtube_app_title");
      String updateYouTubeAppText =
          errorMessages.get("update_youtube_app_text");
      String updateYouTubeAppAction =
          errorMessages.get("update_youtube_app_action");
      // Picks the title, message and button text for the reason. For SERVICE_MISSING, the variable
      // getYouTubeAppText holds the title string and getYouTubeAppTitle holds the message, so the
      // dialog still gets its title and message in the right places.
      switch (errorReason) {
        case SERVICE_MISSING:
          builder.setTitle(getYouTubeAppText)
              .setMessage(getYouTubeAppTitle)
              .setPositiveButton(
                  getYouTubeAppAction, errorMessageListener)
              .create()
              .show();
          break;
        case SERVICE_VERSION_UPDATE_REQUIRED:
          builder.setTitle(updateYouTubeAppTitle)
              .setMessage(updateYouTubeAppText)
              .setPositiveButton(
                  updateYouTubeAppAction, errorMessageListener)
              .create()
              .show();
          break;
        case SERVICE_DISABLED:
          builder.setTitle(enableYouTubeAppTitle)
              .setMessage(enableYouTubeAppText)
              .setPositiveButton(
                  enableYouTubeAppAction, errorMessageListener)
              .create()
              .show();
          break;
        // Cannot be reached in practice, since recoveryRequested is true only for the three
        // reasons handled above.
        default:
          String strReason = errorReason.name();
          StringBuilder sb = new StringBuilder(
              strReason.length() + 27);
          sb.append("Unexpected errorReason: ");
          sb.append(strReason);
          throw new IllegalArgumentException(sb.toString());
      }
    } else {
      // Non-recoverable reasons, for example NETWORK_ERROR, become a long toast with the reason
      // text in parentheses.
      String errorMessage = String
          .format(
              "There was an error initializing the YouTubePlayer (%s)",
              errorReason.toString());
      // Any exception from the toast is swallowed, so this callback does not throw from here.
      try {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG)
            .show();
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 2000 comes back from the recovery screen. The view is initialized again whatever the result
    // code, so one of the initialization callbacks runs once more.
    if (requestCode == 2000) {
      String developerKey = AppConfig.getApiAndroidDeveloperKey();
      playerView.initialize(developerKey, this);
    } else if (requestCode == 1500) {
      handleError = false;
    }
  }

  @Override
  public void onBackPressed() {
    // Back first tries the interstitial of the network named in remote config, and showing one
    // consumes the press and keeps the activity open. Example: with "admob" and a loaded ad, the
    // first press shows the ad, onAdShowedFullScreenContent sets the field to null, and the next
    // press falls through and closes.
    switch (FirebaseRemoteConfig.getInstance()
        .getString("default_interstitial_ads_youtube_player")) {
      case "mopub":
        if (mopubInterstitial != null && mopubInterstitial.isReady()) {
          adShown = true;
          mopubInterstitial.show();
          return;
        }
        break;
      case "admob":
        if (admobInterstitial != null) {
          adShown = true;
          // The callback is attached just before showing, so AdLoader hears the dismiss,
          // show-failure and shown events with this activity.
          admobInterstitial
              .setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override public void onAdDismissedFullScreenContent() {
                  AdLoader.onInterstitialDismissed(YoutubeFullscreenActivity.this);
                }

                @Override public void onAdFailedToShowFullScreenContent(@NotNull
                    AdError adError) {
                  AdLoader.onInterstitialFailedToShow(YoutubeFullscreenActivity.this);
                }

                @Override public void onAdShowedFullScreenContent() {
                  admobInterstitial = null;
                  AdLoader.onInterstitialShown(YoutubeFullscreenActivity.this);
                }
              });
          admobInterstitial.show(this);
          return;
        }
        break;
      case "facebook":
        if (facebookInterstitial != null
            && facebookInterstitial.isAdLoaded()) {
          adShown = true;
          facebookInterstitial.show();
          return;
        }
        break;
      case "appodeal":
        // Appodeal needs both a loaded ad and a successful show call; if show returns false the
        // press still closes the activity.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)
            && Appodeal.show(this, Appodeal.INTERSTITIAL)) {
          adShown = true;
          return;
        }
        break;
    }
    // Reached when the named network has no ready ad or the config value names no known network.
    super.onBackPressed();
    AppUtils.clearBackState(this);
  }

  @Override
  public void onConfigurationChanged(@NotNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only modes 1 and 2 react to rotation: landscape enters fullscreen and portrait leaves it.
    // Modes 3 and 4 lock the orientation and are skipped.
    switch (this.orientation - 1) {
      case 0:
      case 1:
        if (newConfig.orientation
            == Configuration.ORIENTATION_LANDSCAPE) {
          if (player != null) {
            player.setFullscreen(true);
          }
        } else if (newConfig.orientation
            == Configuration.ORIENTATION_PORTRAIT) {
          if (player != null) {
            player.setFullscreen(false);
          }
        }
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // preferenceListener comes from a field initializer, so it already exists here even though it
    // is declared lower in the class.
    PrefsStore
        .registerPreferenceListener(this, preferenceListener);
    videoId = getIntent().getStringExtra("video_id");
    if (playerStyle == null) {
      playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;
    }
    if (orientation == 0) {
      orientation = 1;
    }
    // The player is created, initialized and attached before any ad work, so an exception in the
    // ad block below, which is swallowed, cannot stop the player setup.
    playerView = new YouTubePlayerView(this);
    String developerKey = AppConfig.getApiAndroidDeveloperKey();
    playerView.initialize(developerKey, this);
    addContentView(playerView,
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
    playerView.setBackgroundResource(android.R.color.black);
    Intent intent = getIntent();
    try {
      // Ads are skipped when the activity_name extra equals DeepLinkActivity's simple name. A
      // missing extra counts as allowed, because Objects.equals of null and that name is false.
      boolean adAllowed = !Objects.equals(
          intent.getStringExtra("activity_name"),
          DeepLinkActivity.class.getSimpleName());
      if (!PrefsStore.hasSubscription(this) && adAllowed) {
        // 0 = admob, 1 = appodeal, 2 = facebook, 3 = mopub, -1 = none
        int adsType = -1;
        // Maps the network name to a code; an unknown value leaves -1 and loads nothing.
        switch (FirebaseRemoteConfig.getInstance()
            .getString("default_interstitial_ads_youtube_player")) {
          case "mopub":
            adsType = 3;
            break;
          case "admob":
            adsType = 0;
            break;
          case "facebook":
            adsType = 2;
            break;
          case "appodeal":
            adsType = 1;
            break;
          default:
            break;
        }
        switch (adsType) {
          case 0:
            String interstitialId = FirebaseRemoteConfig.getInstance()
                .getString("admob_interstitial_id_youtube");
            // Loading is asynchronous: the loaded ad is delivered to YoutubeAdLoadCallback, not
            // returned here.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(this,
                !TextUtils.isEmpty(interstitialId) ?
                    interstitialId : "",
                new AdRequest.Builder().build(),
                new YoutubeAdLoadCallback(YoutubeFullscreenActivity.this));
            break;
          case 2:
            // Any earlier Facebook ad is destroyed before a new one replaces it.
            if (facebookInterstitial != null) {
              facebookInterstitial.destroy();
              facebookInterstitial = null;
            }
            String fbInterstitialId = FirebaseRemoteConfig.getInstance()
                .getString("facebook_interstitial_id_youtube");
            // The id is trimmed only for the empty check; the untrimmed value is what gets passed.
            facebookInterstitial = new InterstitialAd(this,
                TextUtils.isEmpty(fbInterstitialId.trim()) ?
                    "YOUR_FACEBOOK_PLACEMENT_ID" :
                    fbInterstitialId);
            AdLoader.loadFacebookInterstitial(YoutubeFullscreenActivity.this,
                facebookInterstitial);
            break;
          case 1:
            AdLoader.loadAppodealInterstitial(YoutubeFullscreenActivity.this);
            break;
          case 3:
            // Unlike the Facebook ad, an existing MoPub object is reused and simply loaded again.
            if (mopubInterstitial == null) {
              String mopubId = FirebaseRemoteConfig.getInstance()
                  .getString("mopub_interstitial_id_youtube");
              mopubInterstitial = new MoPubInterstitial(
                  YoutubeFullscreenActivity.this,
                  !TextUtils.isEmpty(mopubId.trim()) ?
                      mopubId : "");
            }
            AdLoader.loadMopubInterstitial(YoutubeFullscreenActivity.this,
                mopubInterstitial);
            break;
        }
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onDestroy() {
    // The Facebook and MoPub ads are destroyed before super.onDestroy; the admob object gets no
    // destroy call here.
    if (facebookInterstitial != null) {
      facebookInterstitial.destroy();
      facebookInterstitial = null;
    }
    if (mopubInterstitial != null) {
      mopubInterstitial.destroy();
      mopubInterstitial = null;
    }
    super.onDestroy();
    // Pairs with the registration in onCreate.
    PrefsStore.unregisterPreferenceListener(this,
        preferenceListener);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Volume keys are consumed and sent to VolumeHandler; all other keys get the default handling.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      VolumeHandler.adjustVolume(this, true, true);
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      VolumeHandler.adjustVolume(this, false, true);
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // A missing key reads as false, unlike the field's initial value of true.
    handleError = savedInstanceState.getBoolean("handleError", false);
  }

  @Override
  public void onResume() {
    super.onResume();
    AppUtils.onActivityResumed(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("handleError", handleError);
  }

  /**
   * Preference listener registered in {@link #onCreate(Bundle)} and removed in {@link #onDestroy()}.
   */
  public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
      new YoutubeAdPrefListener(this);

  /**
   * Left empty: loaded, playing and paused events need no action here.
   */
  @Override
  public void onLoaded(String videoId) {
  }

  @Override
  public void onPlaying() {
  }

  @Override
  public void onPaused() {
  }
}
