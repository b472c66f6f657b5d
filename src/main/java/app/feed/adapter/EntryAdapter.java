package app.feed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.entity.ChannelBase;
import app.data.model.entity.PositionedStat;
import app.data.model.entity.TimedStat;
import app.feed.detail.EntryFetchTask;
import app.feed.detail.EntryListFragment;
import app.feed.detail.FeedSearchFragment;

import com.bumptech.glide.Glide;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;

/**
 * The paged entries of a list (entry table) or of the feed search (entry_search table). A tap on a
 * list row opens the entry, after the main screen's interstitial when one is ready; a tap on a
 * search result copies it into the entries first (EntryFetchTask).
 */
public class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> {
    public static final DiffUtil.ItemCallback<ChannelBase> DIFF_CALLBACK = new DiffUtil.ItemCallback<ChannelBase>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChannelBase oldItem, @NonNull ChannelBase newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChannelBase oldItem, @NonNull ChannelBase newItem) {
            return TextUtils.equals(oldItem.url, newItem.url) && TextUtils.equals(oldItem.title, newItem.title)
                    && oldItem.isUnread == newItem.isUnread && oldItem.isBookmarked == newItem.isBookmarked;
        }
    };

    public final AsyncPagedListDiffer<ChannelBase> pagedList = new AsyncPagedListDiffer<>(this, DIFF_CALLBACK);
    public final Context context;
    public final int itemLayout;
    public final EntryClickListener listener;

    public EntryAdapter(Context context, int itemLayout, EntryClickListener listener) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        ChannelBase entry = pagedList.getItem(position);
        if (entry != null) {
            holder.bind(entry);
        }
    }

    @Override
    public int getItemCount() {
        return pagedList.getItemCount();
    }

    /**
     * The list fragments that handle the taps.
     */
    public interface EntryClickListener {
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final TextView info;
        public final ImageView thumbnail;

        public EntryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.entry_title);
            info = view.findViewById(R.id.entry_info);
            thumbnail = view.findViewById(R.id.entry_thumbnail);
            view.setOnClickListener(this);
        }

        public void bind(ChannelBase entry) {
            title.setText(entry.title);
            // unread entries stand out
            title.setTypeface(null, entry.isUnread == 1 ? Typeface.BOLD : Typeface.NORMAL);
            String date = entry.date;
            if (entry.dateMillis > 0) {
                date = DateUtils.getRelativeTimeSpanString(entry.dateMillis, System.currentTimeMillis(),
                        DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH).toString();
            }
            info.setText(TextUtils.isEmpty(entry.feedTitle) ? date : entry.feedTitle + " · " + date);
            if (TextUtils.isEmpty(entry.thumbUrl)) {
                thumbnail.setVisibility(View.GONE);
            } else {
                thumbnail.setVisibility(View.VISIBLE);
                Glide.with(context).load(entry.thumbUrl).into(thumbnail);
            }
        }

        @Override
        public void onClick(View view) {
            int pos = getBindingAdapterPosition();
            if (listener instanceof EntryListFragment) {
                EntryListFragment fragment = (EntryListFragment) listener;
                PositionedStat entry = fragment.getEntryAt(pos);
                if (entry == null) {
                    return;
                }
                Bundle args = fragment.requireArguments();
                Bundle bundle = new Bundle();
                bundle.putInt("position", args.getInt("position"));
                bundle.putInt("entry_id", entry.id);
                bundle.putInt("post_id", entry.postId);
                bundle.putString("title", entry.title);
                bundle.putString("b_url", entry.url);
                bundle.putString("thumb_url", entry.thumbUrl);
                bundle.putInt("cat_id", args.getInt("cat_id", -1));
                bundle.putInt("feed_id", args.getInt("feed_id", -1));
                bundle.putBoolean("is_category", args.getBoolean("is_category"));
                bundle.putString("cat_title", args.getString("cat_title", ""));
                bundle.putString("feed_title", args.getString("feed_title", ""));
                // kept for the interstitial's close, which opens it (PendingBundleTask)
                fragment.pendingBundle = bundle;
                MyMainActivity activity = (MyMainActivity) fragment.requireActivity();
                if (activity.isInterstitialReady()) {
                    activity.showInterstitial();
                } else {
                    fragment.openEntry(bundle);
                }
            } else if (listener instanceof FeedSearchFragment) {
                FeedSearchFragment fragment = (FeedSearchFragment) listener;
                ChannelBase entry = pos == RecyclerView.NO_POSITION ? null : pagedList.getItem(pos);
                if (entry != null) {
                    fragment.viewModel.executors.diskIO.execute(new EntryFetchTask(fragment, (TimedStat) entry));
                }
            }
        }
    }
}
