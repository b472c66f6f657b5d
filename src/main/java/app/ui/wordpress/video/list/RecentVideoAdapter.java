/*
 * Shows a paged list of TimingBucketB posts that can be videos or regular posts. An
 * AsyncPagedListDiffer diffs them by postId with MIXED_DIFF_CALLBACK, and MixedPostViewHolder
 * binds each row. The listener must be a VideoRecentFragment. Its adapter field is used to fetch
 * the tapped item, and it builds the bundle and starts activities. A tap picks a detail activity
 * from the post's format and player flags; a long press shows a PostDialogFragment with the post's
 * bundle.
 */
package app.ui.wordpress.video.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import app.model.timing.bucket.TimingBucketB;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.post.ui.PostDialogFragment;
import app.post.ui.VideoRecentFragment;

import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import com.bumptech.glide.Glide;
import org.jsoup.parser.Parser;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailYoutubeActivity;

import java.io.StringReader;

public class RecentVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static DiffUtil.ItemCallback<TimingBucketB> MIXED_DIFF_CALLBACK = new DiffUtil.ItemCallback<TimingBucketB>() {

        @Override
        public boolean areContentsTheSame(@NonNull TimingBucketB oldItem, @NonNull TimingBucketB newItem) {
            // Compares every field that bind reads: title, thumb, date, timestamp, format and
            // duration. A change to any of them rebinds the row, while a change only to other
            // fields does not.
            return oldItem.postId == newItem.postId
                    && TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.thumb, newItem.thumb)
                    && TextUtils.equals(oldItem.date, newItem.date)
                    && oldItem.timestamp == newItem.timestamp
                    && TextUtils.equals(oldItem.format, newItem.format)
                    && TextUtils.equals(oldItem.duration, newItem.duration);
        }

        @Override
        public boolean areItemsTheSame(@NonNull TimingBucketB oldItem, @NonNull TimingBucketB newItem) {
            return oldItem.postId == newItem.postId;
        }
    };

    public final Context context;
    public final Listener listener;

    /**
     * Holds the paged items. getItemCount, onBindViewHolder and the click handlers read through
     * it; the click handlers reach it via the fragment's adapter field.
     */
    public final AsyncPagedListDiffer<TimingBucketB> differ = new AsyncPagedListDiffer<>(this, MIXED_DIFF_CALLBACK);

    public RecentVideoAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_post,
                parent, false);
        return new MixedPostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null item is a not-yet-loaded placeholder. Fetching it also asks the paged list to
        // load nearby pages.
        TimingBucketB post = differ.getItem(position);

        // Valid because onCreateViewHolder only ever returns MixedPostViewHolder.
        MixedPostViewHolder postViewHolder = (MixedPostViewHolder) holder;


        if (null != post) {

            postViewHolder.bind(context, post);

        } else {

            // Null item is a placeholder row
            postViewHolder.duration.invalidate();
            postViewHolder.thumbnail.invalidate();
            postViewHolder.title.invalidate();
            postViewHolder.date.invalidate();
            postViewHolder.playButton.invalidate();

        }
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }


    /**
     * An empty marker. onClick and onCreateContextMenu cast it to VideoRecentFragment, so passing
     * any other type fails with ClassCastException on the first tap or long press.
     */
    public interface Listener {

    }

    /**
     * Child views are found once per holder. The holder handles taps and context-menu requests on
     * the whole item view and resolves the post at tap time instead of keeping the bound one.
     */
    public class MixedPostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup root;
        public TextView title;
        public TextView date;
        public TextView duration;
        public ImageView thumbnail;
        public ImageView playButton;

        public MixedPostViewHolder(View view) {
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
         * Every view's text and visibility is reset on each bind because holders are reused for
         * different posts.
         */
        void bind(Context context, TimingBucketB post) {

            try {
                // Parse the title as HTML and show its plain text
                Parser parser = Parser.htmlParser();
                // jsoup reduces an HTML title to plain text, e.g. "<i>Live</i> &amp; Loud" becomes
                // "Live & Loud". On any exception, such as a null title, the raw title is used.
                title.setText(parser.parseInput(new StringReader(post.title), "").text());
            } catch (Exception ex) {
                title.setText(post.title);
            }

            try {
                // Uses a fixed URL when thumb is null or empty. The placeholder serves for loading
                // and failure, and an exception while starting the load leaves the previous image
                // in place without stopping the bind.
                final int placeholder = AppUtils.getThumbPlaceholder(RecentVideoAdapter.this.context);
                Glide.with(context)
                        .load(!TextUtils.isEmpty(post.thumb) ? post.thumb : "https://dummy.website/dfake.jpg")
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(thumbnail);
            } catch (Exception ex) {
            }

            if (AppConfig.isShowDateModules()) {
                String d1 = post.date;
                try {
                    // A non-zero millisecond timestamp becomes a relative span, e.g. 60000 ms ago
                    // gives "1 minute ago". Otherwise DateUtil formats the raw date string. Empty
                    // results and exceptions fall back to the raw string.
                    if (post.timestamp != 0) {
                        long timeMillis = System.currentTimeMillis();

                        CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(post.timestamp, timeMillis,
                                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH);

                        if (!TextUtils.isEmpty(relativeDate)) {
                            d1 = relativeDate.toString();
                        }
                    } else {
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

            // format must be non-null. Non-video posts hide both the play button and duration; for
            // videos, the duration shows only when non-empty.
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

            // A fresh listener per bind keeps the long-click target in step with the current post.
            root.setOnLongClickListener(new MixedPostLongClickListener(this, post));
        }

        @Override
        public void onClick(View view) {

            if (RecentVideoAdapter.this.listener != null) {
                // pos is NO_POSITION (-1) if the row has no adapter position. getItem then throws,
                // and the catch turns that into null so nothing opens.
                final int pos = getBindingAdapterPosition();
                final VideoRecentFragment videoRecentFragment = (VideoRecentFragment) RecentVideoAdapter.this.listener;
                TimingBucketB mixedPostItem;
                try {
                    // Reads through the fragment's adapter field, which must refer to the adapter
                    // whose rows are tapped for pos to match.
                    mixedPostItem = videoRecentFragment.adapter.differ.getItem(pos);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mixedPostItem = null;
                }
                if (mixedPostItem != null) {
                    // The same bundle goes into the "i_bundle" extra and to startTargetActivity.
                    // "is_go_home" carries the fragment's goHome flag.
                    Bundle bundle = videoRecentFragment.toBundle(mixedPostItem);
                    Intent intent = new Intent();
                    intent.putExtra("i_bundle", bundle);
                    intent.putExtra("is_go_home", videoRecentFragment.goHome);
                    if (mixedPostItem.format.equalsIgnoreCase("video")) {
                        // Native player unless the video is flagged for an embedded player
                        if (mixedPostItem.isWeb != 1 && mixedPostItem.isIFrame != 1) {
                            videoRecentFragment.startTargetActivity(intent, VideoPostDetailExoActivity.class, bundle);
                        } else if (AppUtils.isYoutubeUrl(mixedPostItem.videoUrl)) {
                            videoRecentFragment.startTargetActivity(intent, VideoPostDetailYoutubeActivity.class, bundle);
                        } else {
                            videoRecentFragment.startTargetActivity(intent, VideoPostDetailWebActivity.class, bundle);
                        }
                    } else {
                        // Every format other than "video", in any letter case, opens the regular
                        // post detail.
                        videoRecentFragment.startTargetActivity(intent, PostDetailActivity.class, bundle);
                    }
                }
            }

        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            if (RecentVideoAdapter.this.listener != null) {
                final int pos = getBindingAdapterPosition();
                final VideoRecentFragment videoRecentFragment = (VideoRecentFragment) RecentVideoAdapter.this.listener;
                TimingBucketB mixedPostItem;
                try {
                    // Same lookup as onClick: a position that is out of range or -1 is caught and
                    // yields null, so no dialog is shown.
                    mixedPostItem = videoRecentFragment.adapter.differ.getItem(pos);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mixedPostItem = null;
                }
                if (mixedPostItem != null) {
                    // The menu gets no items. The options come from a PostDialogFragment shown in
                    // the fragment's child fragment manager.
                    final PostDialogFragment fragment = PostDialogFragment.newInstance(videoRecentFragment.toBundle(mixedPostItem));
                    fragment.show((videoRecentFragment).getChildFragmentManager(), fragment.getTag());
                }
            }
        }

    }
}
