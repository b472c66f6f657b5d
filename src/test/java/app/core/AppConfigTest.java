package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void initRemoteConfigServesTheInAppDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.initRemoteConfig(context);

        assertEquals(20, AppConfig.getApiWpMuvPerPage());
        assertEquals("admob", AppConfig.getInterstitialNetwork());
        assertEquals("com.garnetec.app", AppConfig.getAppPackageName());
        assertTrue(AppConfig.isShowMuvTitle());
        assertEquals("", AppConfig.getModuleMubJson());
    }

    @Test
    public void nativeAdsAreOffForSubscribers() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.initRemoteConfig(context);
        assertTrue(AppConfig.shouldShowNativeEntryList(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("has_subscription", true).apply();
        assertFalse(AppConfig.shouldShowNativeEntryList(context));
    }
}
