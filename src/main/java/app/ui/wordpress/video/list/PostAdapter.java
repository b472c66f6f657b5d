/*
 * Shows a paged list of TimingBucketC posts as video-style rows. Items enter only through the
 * AsyncPagedListDiffer, which compares successive lists with SIMPLE_DIFF_CALLBACK and notifies
 * this adapter. getItemCount and onBindViewHolder read from the differ. Each SimplePostViewHolder
 * fills its title, thumbnail, date, duration and play button in bind. Taps and context-menu
 * requests go back to the host as adapter positions through SimplePostClickListener.
 */
package app.ui.wordpress.video.list;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.model.timing.bucket.TimingBucketC;
import app.notify.AppUtils;
import app.notify.DateUtil;

import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import com.bumptech.glide.Glide;
import org.jsoup.parser.Parser;

import com.garnetec.app.R;

import java.io.StringReader;

public class PostAdapter extends RecyclerView.Adapter {

    /**
     * Items match on postId; contents also compare the shown title, thumbnail, date and timestamp.
     */
    public final static DiffUtil.ItemCallback<TimingBucketC> SIMPLE_DIFF_CALLBACK = new DiffUtil.ItemCallback<TimingBucketC>() {

        @Override
        public boolean areContentsTheSame(@NonNull TimingBucketC oldItem, @NonNull TimingBucketC newItem) {
            return oldItem.postId == newItem.postId
                    && TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.thumb, newItem.thumb)
                    && TextUtils.equals(oldItem.date, newItem.date)
                    && oldItem.timestamp == newItem.timestamp;
        }

        @Override
        public boolean areItemsTheSame(@NonNull TimingBucketC oldItem, @NonNull TimingBucketC newItem) {
            return oldItem.postId == newItem.postId;
        }
    };

    public final Context context;
    public final SimplePostClickListener listener;

    /**
     * Created with this adapter so list updates are sent to it. getItemCount and onBindViewHolder
     * read only from here, so posts shown in the list must be submitted to this differ.
     */
    public final AsyncPagedListDiffer<TimingBucketC> differ = new AsyncPagedListDiffer<>(this, SIMPLE_DIFF_CALLBACK);

    public PostAdapter(Context context, SimplePostClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_post,
                parent, false);
        return new SimplePostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItem returns null for a placeholder position that is not loaded yet, and it also asks
        // the paged list to load around that index.
        TimingBucketC post = differ.getItem(position);

        // The cast relies on onCreateViewHolder returning a SimplePostViewHolder for every view
        // type.
        SimplePostViewHolder postViewHolder = (SimplePostViewHolder) holder;


        if (null != post) {

            postViewHolder.bind(context, post);

        } else {

            // Null item is a placeholder row
            postViewHolder.duration.invalidate();
            postViewHolder.thumbnail.invalidate();
            postViewHolder.title.invalidate();
            postViewHolder.playButton.invalidate();

        }
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    public interface SimplePostClickListener {

        /**
         * Receives getBindingAdapterPosition(), which is RecyclerView.NO_POSITION (-1) when the
         * row is no longer bound to an adapter position.
         */
        void onItemClick(int position);

        void onItemContextMenu(int position);

    }

    /**
     * Looks up its child views once in the constructor and reuses them across binds. It registers
     * itself as the click and context-menu listener of the whole item view.
     */
    public class SimplePostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup root;
        public TextView title;
        public TextView date;
        public TextView duration;
        public ImageView thumbnail;
        public ImageView playButton;

        public SimplePostViewHolder(View view) {
            super(view);

            root = (ViewGroup) view.findViewById(R.id.viewRoot);
            title = (TextView) view.findViewById(R.id.postTitle);
            date = (TextView) view.findViewById(R.id.date);
            duration = (TextView) view.findViewById(R.id.duration);
            thumbnail = (ImageView) view.findViewById(R.id.thumb);
            playButton = (ImageView) view.findViewById(R.id.play_btn);

            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        /**
         * Recycled holders keep the state of their last post, so every view is set here on each
         * path; visibility is always set explicitly, both shown and hidden.
         */
        void bind(Context context, TimingBucketC post) {

            try {
                // Parse the title as HTML and show its plain text
                Parser parser = Parser.htmlParser();
                // jsoup drops tags and decodes entities: "<b>Tom &amp; Jerry</b>" shows as "Tom &
                // Jerry". A null title makes StringReader throw, and the catch then sets the title
                // as it is.
                title.setText(parser.parseInput(new StringReader(post.title), "").text());
            } catch (Exception ex) {
                title.setText(post.title);
            }

            try {
                // The same placeholder drawable is used while loading and on error. A null or
                // empty thumb loads a fixed URL instead. Any exception raised while starting the
                // load is swallowed so the rest of the row still binds.
                final int placeholder = AppUtils.getThumbPlaceholder(PostAdapter.this.context);
                Glide.with(context)
                        .load(!TextUtils.isEmpty(post.thumb) ? post.thumb : "https://dummy.website/dfake.jpg")
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(thumbnail);
            } catch (Exception ex) {
            }

            if (AppConfig.isShowDateModules()) {
                // The raw date string is the fallback whenever the relative or formatted value is
                // empty or an exception is thrown.
                String d1 = post.date;
                try {
                    if (post.timestamp != 0) {
                        long timeMillis = System.currentTimeMillis();

                        // timestamp is in epoch milliseconds. For example, a post 300000 ms old
                        // gives "5 minutes ago"; SECOND_IN_MILLIS lets spans under a minute show
                        // in seconds.
                        CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(post.timestamp, timeMillis,
                                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH);

                        if (!TextUtils.isEmpty(relativeDate)) {
                            d1 = relativeDate.toString();
                        }
                    } else {
                        // With no timestamp, DateUtil reformats the raw date string; an empty
                        // result keeps the raw string.
                        String inputText = DateUtil.formatDate(d1);
                        if (!TextUtils.isEmpty(inputText)) {
                            d1 = inputText;
                        }
                    }
                } catch (Exception ex) {
                }

                date.setText(d1);
                date.setVisibility(View.VISIBLE);
            } else {
                date.setVisibility(View.GONE);
            }

            // format must be non-null because equalsIgnoreCase is called on it directly. Only
            // "video" posts, in any letter case, can show the play button and duration.
            if (post.format.equalsIgnoreCase("video")) {
                playButton.setVisibility((AppConfig.isShowPlayButton() ? View.VISIBLE : View.GONE));
                if (!TextUtils.isEmpty(post.duration)) {
                    duration.setText(post.duration);
                    duration.setVisibility(View.VISIBLE);
                } else {
                    duration.setVisibility(View.GONE);
                }
            } else {
                playButton.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
            }

            // Replaced on every bind so the long-click listener always refers to the post
            // currently shown.
            root.setOnLongClickListener(new SimplePostLongClickListener(this, post));
        }

        @Override
        public void onClick(View view) {

            // With no listener, taps are ignored.
            if (PostAdapter.this.listener != null) {
                final int pos = getBindingAdapterPosition();

                PostAdapter.this.listener.onItemClick(pos);
            }

        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // Adds no menu items itself; the host decides what to show for this position.
            if (PostAdapter.this.listener != null) {
                final int pos = getBindingAdapterPosition();
                PostAdapter.this.listener.onItemContextMenu(pos);

            }
        }

    }
}
