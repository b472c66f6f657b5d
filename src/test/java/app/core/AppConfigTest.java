package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garnetec.app.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void nativeAdsAreOffForSubscribers() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        assertTrue(AppConfig.shouldShowNativeEntryList(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("has_subscription", true).apply();
        assertFalse(AppConfig.shouldShowNativeEntryList(context));
    }
}
