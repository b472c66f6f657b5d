/*
 * Lists TimingBucketE video posts from a paged source in a RecyclerView, drawing each row's title,
 * thumbnail, date, play button and duration. The adapter's AsyncPagedListDiffer keeps the current
 * list and uses diffCallback to decide which rows to rebind when a new list arrives. Rows whose
 * item is not loaded yet are cleared instead of bound. Row taps and context-menu requests are
 * handled in the holder, which treats the listener as a VideoSearchFragment and reads the item
 * again from that fragment's adapter. It then either starts a detail activity chosen by format,
 * embed flags and URL, or shows a post dialog.
 */
package app.ui.wordpress.video.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import com.bumptech.glide.Glide;
import org.jsoup.parser.Parser;

import app.core.AppConfig;
import app.model.timing.bucket.TimingBucketE;
import app.post.ui.PostDialogFragment;
import app.post.ui.VideoSearchFragment;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.util.DataUtils;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailYoutubeActivity;

import java.io.StringReader;

public class SecondaryVideoPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Items are the same when their ids match; contents are the same when the shown fields also
     * match.
     */
    public static final DiffUtil.ItemCallback<TimingBucketE> diffCallback = new DiffUtil.ItemCallback<TimingBucketE>() {
        // Format and duration are part of the check, so a post that changes only from video to
        // another format, or gets a new duration, is rebound and its play button and duration
        // update.
        @Override
        public boolean areContentsTheSame(TimingBucketE oldItem, TimingBucketE newItem) {
            return oldItem.postId == newItem.postId
                    && oldItem.timestamp == newItem.timestamp
                    && TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.date, newItem.date)
                    && TextUtils.equals(oldItem.thumb, newItem.thumb)
                    && TextUtils.equals(oldItem.format, newItem.format)
                    && TextUtils.equals(oldItem.duration, newItem.duration);
        }

        // Only the id decides identity, so an edited post keeps its row and is reported as a
        // change instead of a removal plus an insertion.
        @Override
        public boolean areItemsTheSame(TimingBucketE oldItem, TimingBucketE newItem) {
            return oldItem.postId == newItem.postId;
        }
    };
    public final Context context;
    /**
     * Built with this adapter as its update target, so list submissions are diffed in the
     * background and applied as notify calls here.
     */
    public final AsyncPagedListDiffer<TimingBucketE> differ;
    /**
     * A null listener turns taps and context menus into no-ops; a non-null one must be a
     * VideoSearchFragment, because the holder casts it.
     */
    public final SecondaryVideoPostListener listener;

    /**
     * Declares nothing; implementations are only null-checked and then cast to the fragment type.
     */
    public interface SecondaryVideoPostListener {
    }

    public SecondaryVideoPostAdapter(Context context, SecondaryVideoPostListener listener) {
        AsyncPagedListDiffer<TimingBucketE> listDiffer = new AsyncPagedListDiffer<>(this, diffCallback);
        this.differ = listDiffer;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Includes placeholder slots, so the count can be larger than the number of loaded posts.
        return this.differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rh, int position) {
        // Asks the paged list to load near this position and returns null while the slot is still
        // a placeholder.
        TimingBucketE videoItem = this.differ.getItem(position);
        SecondaryVideoPostViewHolder videoHolder = (SecondaryVideoPostViewHolder) rh;
        if (videoItem != null) {
            // The context passed here is the adapter's own, so the placeholder lookup and the
            // image load share it.
            videoHolder.bind(this.context, videoItem);
        } else {
            // Invalidating only schedules a redraw; everything set by the holder's last bind,
            // including the long-click listener, remains visible.
            videoHolder.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever viewType is.
        View view = DataUtils.inflate(parent, R.layout.list_item_video_post, parent, false);
        return new SecondaryVideoPostViewHolder(view);
    }

    public class SecondaryVideoPostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup rootView;
        public TextView titleView;
        public TextView dateView;
        public TextView durationView;
        public ImageView thumbView;
        public ImageView playButton;

        public SecondaryVideoPostViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.viewRoot);
            this.titleView = (TextView) itemView.findViewById(R.id.postTitle);
            this.dateView = (TextView) itemView.findViewById(R.id.date);
            this.durationView = (TextView) itemView.findViewById(R.id.duration);
            this.thumbView = (ImageView) itemView.findViewById(R.id.thumb);
            this.playButton = (ImageView) itemView.findViewById(R.id.play_btn);
            // Hooked up once when the holder is created; the item is looked up by position when
            // the event fires, so recycling does not leave a stale post behind.
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        void bind(Context context, TimingBucketE item) {
            // The title may contain HTML; show its plain text
            try {
                Parser parser = Parser.htmlParser();
                // jsoup parses the title as a full HTML document and text() keeps only its
                // readable text; a null title throws in StringReader, and the fallback sets null,
                // which shows empty text.
                this.titleView.setText(parser.parseInput(new StringReader(item.title), "").text());
            } catch (Exception e) {
                this.titleView.setText(item.title);
            }
            try {
                // Image errors are swallowed, so a failed load leaves the thumbnail as it was. The
                // placeholder comes from the adapter's context; loading uses the bind context.
                int placeholder = AppUtils.getThumbPlaceholder(SecondaryVideoPostAdapter.this.context);
                Glide.with(context).load(!TextUtils.isEmpty(item.thumb) ? item.thumb : "https://dummy.website/dfake.jpg").placeholder(placeholder).error(placeholder).into(this.thumbView);
            } catch (Exception e2) {
            }
            if (AppConfig.isShowDateModules()) {
                String dateString = item.date;
                try {
                    long date = item.timestamp;
                    // Treated as epoch milliseconds: a post stamped three days ago gets an
                    // abbreviated relative phrase instead of its date string. With zero, DateUtil
                    // reformats the raw date, and an empty result or an exception keeps the raw
                    // date.
                    if (date != 0) {
                        // 524288 = abbreviated relative time
                        CharSequence relativeDateString = DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, 524288);
                        if (!TextUtils.isEmpty(relativeDateString)) {
                            dateString = relativeDateString.toString();
                        }
                    } else {
                        String formattedDate = DateUtil.formatDate(dateString);
                        if (!TextUtils.isEmpty(formattedDate)) {
                            dateString = formattedDate;
                        }
                    }
                } catch (Exception e3) {
                }
                this.dateView.setText(dateString);
                this.dateView.setVisibility(0);
            } else {
                // 8 is View.GONE, so the date takes no space when date modules are switched off.
                this.dateView.setVisibility(8);
            }
            // postType must be non-null. The match ignores case, so "Video" counts. The duration
            // view is only shown in this branch.
            if (item.format.equalsIgnoreCase("video")) {
                this.playButton.setVisibility(AppConfig.isShowPlayButton() ? 0 : 8);
                if (!TextUtils.isEmpty(item.duration)) {
                    this.durationView.setText(item.duration);
                    this.durationView.setVisibility(0);
                } else {
                    this.durationView.setVisibility(8);
                }
            } else {
                this.playButton.setVisibility(8);
                this.durationView.setVisibility(8);
            }
            // Rebinding replaces the listener so a long press always refers to the item currently
            // shown in this holder.
            this.rootView.setOnLongClickListener(new FeaturedPostLongClickListener(this, item));
        }

        void clear() {
            this.durationView.invalidate();
            this.thumbView.invalidate();
            this.titleView.invalidate();
            this.dateView.invalidate();
            this.playButton.invalidate();
        }

        @Override
        public void onClick(View view) {
            SecondaryVideoPostListener listener = SecondaryVideoPostAdapter.this.listener;
            if (listener != null) {
                // NO_POSITION during pending layout makes getItem throw; the empty catch leaves
                // item null, so the tap is silently dropped.
                int position = getBindingAdapterPosition();
                VideoSearchFragment fragment = (VideoSearchFragment) listener;
                TimingBucketE item = null;
                try {
                    // Taken from the fragment's adapter field rather than from this adapter, so
                    // that field must be this adapter for the position to point at the tapped row.
                    item = fragment.adapter.differ.getItem(position);
                } catch (Exception e) {
                }
                if (item != null) {
                    // One bundle serves both as the intent extra under i_bundle and as the
                    // argument to startTargetActivity.
                    Bundle bundle = fragment.toBundle(item);
                    Intent intent = DataUtils.createBundleIntent("i_bundle", bundle);
                    intent.putExtra("is_go_home", fragment.goHome);
                    if (item.format.equalsIgnoreCase("video")) {
                        // Videos without either embed flag play natively; others open as YouTube or web pages
                        if (item.isWeb != 1 && item.isIFrame != 1) {
                            fragment.startTargetActivity(intent, VideoPostDetailExoActivity.class, bundle);
                        } else if (AppUtils.isYoutubeUrl(item.videoUrl)) {
                            fragment.startTargetActivity(intent, VideoPostDetailYoutubeActivity.class, bundle);
                        } else {
                            fragment.startTargetActivity(intent, VideoPostDetailWebActivity.class, bundle);
                        }
                    } else {
                        // Any format other than video opens the article detail screen.
                        fragment.startTargetActivity(intent, PostDetailActivity.class, bundle);
                    }
                }
            }
        }

        /**
         * Leaves the menu empty and shows a PostDialogFragment with the post's bundle instead.
         */
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            SecondaryVideoPostListener listener = SecondaryVideoPostAdapter.this.listener;
            if (listener != null) {
                int position = getBindingAdapterPosition();
                VideoSearchFragment fragment = (VideoSearchFragment) listener;
                TimingBucketE item = null;
                try {
                    item = fragment.adapter.differ.getItem(position);
                } catch (Exception e) {
                }
                if (item != null) {
                    PostDialogFragment dialog = PostDialogFragment.newInstance(fragment.toBundle(item));
                    // Shown on the fragment's child fragment manager, tying the dialog to that
                    // fragment.
                    dialog.show(fragment.getChildFragmentManager(), dialog.getTag());
                }
            }
        }
    }
}
