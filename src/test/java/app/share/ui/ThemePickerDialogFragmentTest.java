package app.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.notify.AppUtils;

import com.garnetec.app.R;
import com.garnetec.app.ui.enums.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemePickerDialogFragmentTest {

    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void marksTheCurrentThemeAndStoresTheChosenOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemePickerDialogFragment picker = new ThemePickerDialogFragment();
        picker.show(activity.getSupportFragmentManager(), "theme");
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = findGrid(picker.getDialog().getWindow().getDecorView());
        assertEquals(Theme.values().length, grid.getAdapter().getCount());
        // the stored theme (TEAL by default) carries the tick
        View teal = grid.getAdapter().getView(Theme.TEAL.ordinal(), null, grid);
        View blue = grid.getAdapter().getView(Theme.BLUE.ordinal(), null, grid);
        assertEquals(View.VISIBLE, teal.findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, blue.findViewById(R.id.icon).getVisibility());

        grid.performItemClick(null, Theme.DARK.ordinal(), Theme.DARK.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DARK", PreferenceManager.getDefaultSharedPreferences(activity).getString("theme_app", ""));
        assertTrue(AppUtils.isDarkTheme(activity));
        assertFalse(picker.getDialog() != null && picker.getDialog().isShowing());
    }
}
