package app.ui.youtube.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * A custom CursorAdapter for showing video titles.
 */
public class TitleCursorAdapter extends CursorAdapter {

    public TitleCursorAdapter(Context context) {
        super(context, null, false);
    }

    // Defines a projection for getting columns from a Cursor
    // The columns available to the adapter
    public final String[] projection = {
            // In this case the id needs to be called _id for a Cursor adapter
            "_id",
            // Video title
            "title"
    };

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is set in newView; a view not created there would fail this cast.
        TitleViewHolder holder = (TitleViewHolder) view.getTag();

        // Get the title
        final String title = cursor.getString(1);
        // The title is read from column index 1, so a cursor must put the title second, as
        // projection does.
        holder.titleView.setText(title);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // You could use a custom list item layout instead if you want
        View view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        TitleViewHolder holder = new TitleViewHolder();
        // The holder is stored as the tag so bindView can skip the view lookup on reuse.
        holder.titleView = view.findViewById(android.R.id.text1);
        view.setTag(holder);

        return view;
    }

    public static class TitleViewHolder {
        public TextView titleView;
    }
}
