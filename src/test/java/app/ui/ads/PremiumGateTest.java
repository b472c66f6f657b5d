package app.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailExoActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notify.PrefsStore;
import app.share.ui.BaseStreamFragment;

@RunWith(RobolectricTestRunner.class)
public class PremiumGateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A list screen that opens stream posts. */
    public static class StreamList extends BaseStreamFragment {
    }

    @After
    public void noReward() {
        RewardedAd.testGrantsReward = false;
    }

    private static Bundle premiumPost() {
        Bundle post = new Bundle();
        post.putInt("post_id", 14);
        post.putString("title", "Premium demo stream");
        post.putString("format", "video");
        post.putString("x_stream_data", "{\"stream_url\":\"http://127.0.0.1:8088/media/premium/master.m3u8\",\"x_data\":{\"misc\":{\"premium\":true}}}");
        return post;
    }

    private StreamList open(AppCompatActivity activity) {
        StreamList list = new StreamList();
        activity.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        Intent intent = new Intent().putExtra("i_bundle", premiumPost());
        list.startTargetActivity(intent, WpPostDetailExoActivity.class, premiumPost());
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static PremiumDialog dialogOf(StreamList list) {
        for (Fragment fragment : list.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PremiumDialog) {
                return (PremiumDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void premiumPostShowsPremiumDialogToAUserWithoutPremium() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StreamList list = open(activity);

        assertTrue(dialogOf(list) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void premiumPostPlaysForAUserWithPremium() {
        PrefsStore.setHasPremium(context, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StreamList list = open(activity);

        assertNull(dialogOf(list));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WpPostDetailExoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(14, started.getBundleExtra("i_bundle").getInt("post_id"));
    }

    @Test
    public void rewardedAdUnlocksPremiumOnlyWhenItRewards() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PremiumDialog dialog = dialogOf(open(activity));
        dialog.requireView().findViewById(R.id.btnReward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefsStore.hasPremium(context));

        RewardedAd.testGrantsReward = true;
        dialog = dialogOf(open(activity));
        dialog.requireView().findViewById(R.id.btnReward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsStore.hasPremium(context));
    }
}
