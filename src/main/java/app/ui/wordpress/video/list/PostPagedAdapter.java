/*
 * Shows a paged list of TimingBucketA video posts. An AsyncPagedListDiffer holds the items and
 * diffs them by id with VIDEO_DIFF_CALLBACK. Each VideoPostViewHolder binds title, thumbnail,
 * date, duration and play button from one post. Taps and long presses do not go through an
 * interface method: the listener is cast to VideoListFragment, which supplies the post for a
 * position and builds its bundle. A tap either shows the host MyMainActivity's interstitial or
 * opens the post detail; a long press shows a PostDialogFragment.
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
import app.model.timing.bucket.TimingBucketA;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.post.ui.PostDialogFragment;
import app.post.ui.VideoListFragment;

import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import com.bumptech.glide.Glide;
import org.jsoup.parser.Parser;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;

import java.io.StringReader;

public class PostPagedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Items match by id only. Contents compare id, postId, moduleId and timestamp; title, thumb,
     * date text, format and duration are not compared, so a change limited to those fields does
     * not rebind the row.
     */
    public static final DiffUtil.ItemCallback<TimingBucketA> VIDEO_DIFF_CALLBACK = new DiffUtil.ItemCallback<TimingBucketA>() {
        @Override
        public boolean areContentsTheSame(@NonNull TimingBucketA oldItem, @NonNull TimingBucketA newItem) {
            return oldItem.id == newItem.id
                    && oldItem.postId == newItem.postId
                    && oldItem.moduleId == newItem.moduleId
                    && oldItem.timestamp == newItem.timestamp;
        }

        @Override
        public boolean areItemsTheSame(@NonNull TimingBucketA oldItem, @NonNull TimingBucketA newItem) {
            return oldItem.id == newItem.id;
        }
    };
    /**
     * Declared after the callback it uses. Items are available to the list only after they are
     * submitted to this differ.
     */
    public final AsyncPagedListDiffer<TimingBucketA> differ = new AsyncPagedListDiffer<>(this, VIDEO_DIFF_CALLBACK);

    public final Context context;
    public final VideoFeedActionListener listener;

    public PostPagedAdapter(Context context, VideoFeedActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_post,
                parent, false);
        return new VideoPostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // null means the paged list has a placeholder here. getItem also triggers loading around
        // this position.
        TimingBucketA post = differ.getItem(position);

        // The cast holds because onCreateViewHolder creates only VideoPostViewHolder.
        VideoPostViewHolder postViewHolder = (VideoPostViewHolder) holder;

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
     * Declares no methods. The click handlers cast the listener to VideoListFragment, so any other
     * non-null implementation causes a ClassCastException on tap or long press.
     */
    public interface VideoFeedActionListener {


    }

    public class VideoPostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup root;
        public TextView title;
        public TextView date;
        public TextView duration;
        public ImageView thumbnail;
        public ImageView playButton;

        public VideoPostViewHolder(View view) {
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
         * Sets every view on each call so that a recycled holder shows nothing from the previous
         * post.
         */
        void bind(Context context, TimingBucketA post) {

            try {
                // Parse the title as HTML and show its plain text
                Parser parser = Parser.htmlParser();
                // Strips HTML tags and decodes entities, for example "A &amp; B" becomes "A & B".
                // If parsing throws, for instance on a null title, the raw title is shown.
                title.setText(parser.parseInput(new StringReader(post.title), "").text());
            } catch (Exception ex) {
                title.setText(post.title);
            }

            try {
                // Glide gets a fixed URL when thumb is null or empty. The placeholder covers both
                // loading and errors, and exceptions from starting the load are ignored.
                final int placeholder = AppUtils.getThumbPlaceholder(PostPagedAdapter.this.context);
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
                    // A non-zero epoch-millisecond timestamp is preferred. A post 7200000 ms old
                    // shows "2 hours ago". A zero timestamp uses DateUtil's formatting of the date
                    // string, and an empty result or an exception leaves the raw string.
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

            // A null format throws here, outside any try. Non-video posts always hide both the
            // play button and duration; video posts show the button only when AppConfig allows it.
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

            root.setOnLongClickListener(new VideoPostLongClickListener(this, post));
        }

        @Override
        public void onClick(View view) {

            if (PostPagedAdapter.this.listener != null) {
                final int pos = getBindingAdapterPosition();

                // The position is resolved through the fragment's getPostAt rather than the
                // differ. A null result, for example for a placeholder, makes the tap do nothing.
                final VideoListFragment postView = (VideoListFragment) PostPagedAdapter.this.listener;

                final TimingBucketA post = postView.getPostAt(pos);

                if (post != null) {

                    //first will create the bundle
                    postView.pendingBundle = postView.buildPostBundle(post);

                    //try to show the interstitial ads
                    if (((MyMainActivity) postView.requireActivity()).isInterstitialReady()) {

                        //request interstitial to be show
                        ((MyMainActivity) postView.requireActivity()).showInterstitial();

                    }else{

                        //proceed to PostDetail immediately
                        postView.openPostDetail(postView.pendingBundle);
                    }
                }
            }

        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            if (PostPagedAdapter.this.listener != null) {
                final int pos = getBindingAdapterPosition();

                final VideoListFragment postView = (VideoListFragment) PostPagedAdapter.this.listener;

                final TimingBucketA post = postView.getPostAt(pos);

                if (post != null) {
                    // No items are added to menu. The row's options appear in a PostDialogFragment
                    // built from the post's bundle and shown through the fragment's child fragment
                    // manager.
                    final PostDialogFragment fragment = PostDialogFragment.newInstance(postView.buildPostBundle(post));
                    fragment.show(postView.getChildFragmentManager(), fragment.getTag());
                }
            }
        }

    }

}
