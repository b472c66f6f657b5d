package com.garnetec.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.feed.detail.EntryListFragment;

import com.garnetec.app.ui.activities.MyMainActivity;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's run (README, tools/start.sh): the app from its launcher activity under
 * Robolectric, with a PNG of each screen reached in target/screens/. Not a test (surefire runs it
 * only by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppScreens {
    private final File dir = new File("target/screens");
    private int count;

    /** Runs the main looper for a while, so that background loads reach the screen. */
    private static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shot(View root, String name) throws IOException {
        if (root.getWidth() == 0) {
            int width = root.getResources().getDisplayMetrics().widthPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++count, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void shot(Activity activity, String name) throws IOException {
        shot(activity.getWindow().getDecorView(), name);
    }

    private void shotDialog(MyMainActivity activity, String tag, String name) throws IOException {
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        shot(dialog.getWindow().getDecorView(), name);
        dialog.dismiss();
    }

    private Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            settle(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    private void pick(MyMainActivity activity, int itemId, String name) throws Exception {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle(3000);
        if (name != null) {
            shot(activity, name);
        }
    }

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        shot(start, "start");

        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class, nextStarted(start)).setup().get();
        settle(5000);
        shot(main, "home");
        // Home categories sync through the periodic worker or a pull to refresh: pull the shown one.
        for (Fragment tabs : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (page instanceof EntryListFragment && page.isResumed()) {
                    ((EntryListFragment) page).onRefresh();
                }
            }
        }
        settle(5000);
        shot(main, "home-refreshed");

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        settle(200);
        shot(main, "drawer");
        drawer.closeDrawer(GravityCompat.START, false);

        pick(main, R.id.nav_bookmarks, "bookmarks");
        pick(main, R.id.nav_video, "video");
        pick(main, R.id.nav_mub, "mub");
        pick(main, R.id.nav_muv, "muv");
        pick(main, R.id.nav_home, null);

        pick(main, R.id.nav_theme, null);
        shotDialog(main, "theme", "theme-picker");

        pick(main, R.id.nav_settings, null);
        Activity settings = Robolectric.buildActivity(Class.forName(nextStarted(main).getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        settle(500);
        shot(settings, "settings");
    }
}
