package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garnetec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rewardOrSubscriptionUnlocksPremium() {
        assertFalse(PrefsStore.hasPremium(context));
        PrefsStore.setHasPremium(context, true);
        assertTrue(PrefsStore.hasPremium(context));

        PrefsStore.setHasPremium(context, false);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("has_subscription", true).apply();
        assertTrue(PrefsStore.hasPremium(context));
    }

    @Test
    public void everyToolbarToggleReachesTheListeners() {
        List<String> keys = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> keys.add(key);
        PrefsStore.registerPreferenceListener(context, listener);

        PrefsStore.toggleToolbarClicked(context);
        PrefsStore.toggleToolbarClicked(context);
        PrefsStore.unregisterPreferenceListener(context, listener);
        PrefsStore.toggleToolbarClicked(context);

        assertEquals(2, keys.size());
        assertEquals("toolbar_clicked", keys.get(1));
    }

    @Test
    public void oneSignalIdFallsBackToTheBundledOne() {
        assertEquals(context.getString(R.string.onesignal_app_id), PrefsStore.getOneSignalAppId(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("onesignal_app_id_x", 5).apply();
        assertEquals(context.getString(R.string.onesignal_app_id), PrefsStore.getOneSignalAppId(context));
    }
}
