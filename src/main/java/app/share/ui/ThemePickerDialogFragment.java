/*
 * Shows a dialog with one coloured circle for each Theme constant, laid out in an auto-fitting
 * grid, and shows an icon on the theme saved in PrefsStore. onCreateDialog builds and sizes the
 * GridView in code. It attaches ThemeAdapter and a ThemeSelectListener that is given this
 * fragment, then wraps the grid in an AlertDialog. ThemeAdapter inflates each cell once and stores
 * a ThemeViewHolder in the view tag, so recycled cells are rebound without looking up their views
 * again.
 */
package app.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.notify.AppUtils;
import app.notify.PrefsStore;
import com.garnetec.app.ui.enums.Theme;

import com.garnetec.app.R;

public class ThemePickerDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        GridView gridView = new GridView(requireContext());
        gridView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gridView.setHorizontalSpacing(AppUtils.dpToPx(requireContext(), 16));
        gridView.setVerticalSpacing(AppUtils.dpToPx(requireContext(), 16));
        // With AUTO_FIT, the column count is however many 56dp columns plus 16dp gaps fit. On a
        // 360dp-wide dialog, 22dp of padding on each side leaves 316dp, and (316 + 16) / (56 + 16)
        // gives 4 columns.
        gridView.setColumnWidth(AppUtils.dpToPx(requireContext(), 56));
        int padding = AppUtils.dpToPx(requireContext(), 22);
        gridView.setPadding(padding, padding, padding, padding);

        // Without this, items scrolled into the 22dp padding would be cut off at the padding edge.
        gridView.setClipToPadding(false);
        // A transparent selector removes the default press highlight, so only the circles and the
        // icon show state.
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setAdapter(new ThemeAdapter(requireContext()));

        gridView.setOnItemClickListener(new ThemeSelectListener(this));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialogBuilder.setView(gridView);
        dialogBuilder.setTitle(getString(R.string.nav_drawer_themes));

        return dialogBuilder.create();
    }

    /**
     * Position i is Theme.values()[i], so the order of the enum constants sets the order of the
     * grid cells.
     */
    public static class ThemeAdapter extends BaseAdapter {

        public final Context context;
        public final LayoutInflater inflater;

        public ThemeAdapter(Context context) {
            this.context = context;

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return Theme.values().length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The id is the position; it is the only per-item handle here, since getItem returns
            // null.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            Theme themeToPaint = Theme.values()[i];

            ThemeViewHolder viewHolder;
            // A null view means a new cell is inflated and its holder saved in the tag. Otherwise
            // the tag is cast back, which relies on every cell coming from this branch.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_theme_dialog, parent, false);

                viewHolder = new ThemeViewHolder();
                viewHolder.themeView = view.findViewById(R.id.theme);
                viewHolder.iconView = view.findViewById(R.id.icon);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ThemeViewHolder)view.getTag();
            }

            // tint the view
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());

            // show the selected theme icon
            if (viewHolder.iconView != null) {
                // The preference is read again for each cell and must equal the constant's name()
                // exactly, case included, for the icon to show.
                String selectedTheme = PrefsStore.getThemeApp(context);
                String currentTheme = themeToPaint.name();

                // add a visible indicator
                if (selectedTheme.equals(currentTheme)) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    // The icon is tinted grey on a light app theme and white otherwise, so it
                    // contrasts with the dialog background.
                    if (AppUtils.isLightTheme(context)) {
                        viewHolder.iconView.setColorFilter(
                                ContextCompat.getColor(context, R.color.grey_deepen));
                    } else {
                        viewHolder.iconView.setColorFilter(
                                ContextCompat.getColor(context, android.R.color.white));
                    }
                } else {
                    // Hiding is needed because a recycled cell may have had its icon made visible
                    // for another theme.
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            }

            if (viewHolder.themeView != null) {
                // A fresh oval is created on each bind and filled with the constant's colorRes, so
                // recycled cells never keep an earlier colour.
                shapeDrawable.getPaint().setColor(ContextCompat.getColor(context,
                        themeToPaint.colorRes));

                viewHolder.themeView.setBackground(shapeDrawable);
            }

            return view;
        }
    }

    public static class ThemeViewHolder {
        public View themeView;
        public ImageView iconView;
    }
}
