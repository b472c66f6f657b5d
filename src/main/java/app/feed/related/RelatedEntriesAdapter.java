package app.feed.related;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.entity.PositionedStat;
import app.feed.detail.EntryDetailFragment;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.feed.EntryDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries shown under an entry in the reader. A tap opens the entry on a screen of its own,
 * after the reader's interstitial when one is ready.
 */
public class RelatedEntriesAdapter extends RecyclerView.Adapter<RelatedEntriesAdapter.RelatedViewHolder> {
    public final Context context;
    public final EntryClickListener listener;
    public final List<PositionedStat> entries = new ArrayList<>();

    public RelatedEntriesAdapter(Context context, EntryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setEntries(List<PositionedStat> related) {
        entries.clear();
        if (related != null) {
            entries.addAll(related);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RelatedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RelatedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_related_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RelatedViewHolder holder, int position) {
        PositionedStat entry = entries.get(position);
        holder.title.setText(entry.title);
        holder.info.setText(entry.feedTitle);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * A reader of its own for a stored entry.
     */
    public static Intent entryIntent(Context context, PositionedStat entry) {
        Bundle bundle = new Bundle();
        bundle.putInt("entry_id", entry.id);
        bundle.putInt("post_id", entry.postId);
        bundle.putString("title", entry.title);
        bundle.putString("b_url", entry.url);
        bundle.putString("thumb_url", entry.thumbUrl);
        Intent intent = new Intent(context, EntryDetailActivity.class);
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_single_layout", true);
        return intent;
    }

    /**
     * The reader that handles the taps.
     */
    public interface EntryClickListener {
    }

    public class RelatedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final TextView info;

        public RelatedViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.entry_title);
            info = view.findViewById(R.id.entry_info);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || !(listener instanceof EntryDetailFragment)) {
                return;
            }
            EntryDetailFragment fragment = (EntryDetailFragment) listener;
            Intent intent = entryIntent(context, entries.get(pos));
            if (fragment.isInterstitialReady(fragment.requireActivity())) {
                fragment.showInterstitialAd(fragment.requireActivity());
            }
            fragment.startActivity(intent);
        }
    }
}
