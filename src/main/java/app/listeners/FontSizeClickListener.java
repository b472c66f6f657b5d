/*
 * Handles taps in the font-size picker by storing the tapped index as a string under
 * "entry_detail_font_size" and then closing the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

public final class FontSizeClickListener implements DialogInterface.OnClickListener {
    public final BannerAdActivity activity;
    public final int currentSize;

    public FontSizeClickListener(BannerAdActivity activity, int currentSize) {
        this.activity = activity;
        this.currentSize = currentSize;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        // Tapping the item that is already checked cancels the dialog without writing anything.
        if (currentSize == which) {
            dialog.cancel();
        } else {
            String size = String.valueOf(which);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("entry_detail_font_size", size).apply();
            dialog.dismiss();
        }
    }
}
