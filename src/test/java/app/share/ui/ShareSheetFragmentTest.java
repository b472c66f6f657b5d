package app.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppConfig;
import app.notify.AppUtils;

import com.garnetec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetFragmentTest {

    private static Intent shareTo(int buttonId, Bundle args) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppConfig.initRemoteConfig(activity.getApplicationContext());
        ShareSheetFragment sheet = ShareSheetFragment.newInstance(args);
        sheet.show(activity.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();

        sheet.requireView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.getDialog() == null || !sheet.getDialog().isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharesTheDynamicLinkOfThePostAndCloses() {
        Bundle args = AppUtils.buildShareBundle(7, "A <b>post</b>", "http://127.0.0.1:8088/?p=7",
                "http://127.0.0.1:8088/a.png", "http://127.0.0.1:8088/?p=7", "garnetec");
        // WhatsApp is not installed here: the chooser offers the message
        Intent chooser = shareTo(R.id.share_whatsapp, args);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("A <b>post</b>\n"));
        // the link carries the post, its plain title and image, the app's deep link with the post id
        assertTrue(text.contains("link=http%3A%2F%2F127.0.0.1%3A8088%2F%3Fp%3D7"));
        assertTrue(text.contains("st=A%20post&si=http%3A%2F%2F127.0.0.1%3A8088%2Fa.png"));
        assertTrue(text.contains("afl=garnetec%3A%2F%2Fhttp%3A%2F%2F127.0.0.1%3A8088%2F%3Fp%3D7%26xpId%3D7"));
        assertTrue(text.contains("apn=com.garnetec.app"));
    }

    @Test
    public void withoutPostIdOrImageTheLinkIsPlain() {
        Bundle args = AppUtils.buildShareBundle(-1, "App", "https://example.org/app", "", "", "");
        Intent sms = shareTo(R.id.share_message, args);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body.contains("link=https%3A%2F%2Fexample.org%2Fapp&apn="));
        assertFalse(body.contains("xpId"));
        assertFalse(body.contains("&st="));
    }
}
