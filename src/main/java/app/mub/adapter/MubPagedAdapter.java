package app.mub.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailYoutubeActivity;

import org.jsoup.Jsoup;

import app.core.AppConfig;
import app.model.timing.TimingBase;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.share.ui.BaseStreamFragment;
import app.util.DataUtils;

/**
 * Paged mub posts shown as thumbnail cells (title, date, duration, play mark). The subclasses say
 * what a tap (and a long press) on a post does.
 */
public abstract class MubPagedAdapter<T extends TimingBase> extends RecyclerView.Adapter<MubPagedAdapter<T>.PostViewHolder> {

    public final AsyncPagedListDiffer<T> differ = new AsyncPagedListDiffer<>(this, new DiffUtil.ItemCallback<T>() {
        @Override
        public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            return postIdOf(oldItem) == postIdOf(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            return postIdOf(oldItem) == postIdOf(newItem) && oldItem.timestamp == newItem.timestamp
                    && TextUtils.equals(oldItem.title, newItem.title);
        }
    });

    public abstract int postIdOf(T post);

    /** A tap on the row at this (list) position. */
    public abstract void onItemClick(int position);

    /** A long press on the row at this (list) position; false when it does nothing. */
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Opens a post bundle from a list screen: a web or iframe video in the YouTube or web screen,
     * another video in the native player, any other post in the article screen.
     */
    public static void openPost(BaseStreamFragment fragment, Bundle bundle) {
        Intent intent = DataUtils.createBundleIntent("i_bundle", bundle);
        intent.putExtra("is_go_home", fragment.goHome);
        Class<?> target = PostDetailActivity.class;
        if ("video".equalsIgnoreCase(bundle.getString("format"))) {
            if (bundle.getBoolean("is_web") || bundle.getBoolean("is_iframe")) {
                target = AppUtils.isYoutubeUrl(bundle.getString("videoUrl"))
                        ? MubPostDetailYoutubeActivity.class : MubPostDetailWebActivity.class;
            } else {
                target = MubPostDetailExoActivity.class;
            }
        }
        fragment.startTargetActivity(intent, target, bundle);
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_mub_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        holder.bind(differ.getItem(position));
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ImageView thumbnail;
        public final ImageView playButton;
        public final TextView duration;
        public final TextView title;
        public final TextView date;

        public PostViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumb);
            playButton = view.findViewById(R.id.play_btn);
            duration = view.findViewById(R.id.duration);
            title = view.findViewById(R.id.postTitle);
            date = view.findViewById(R.id.date);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /** A null post is a placeholder row that is not loaded yet. */
        public void bind(T post) {
            boolean isVideo = post != null && "video".equalsIgnoreCase(post.format);
            title.setText(post == null || post.title == null ? "" : Jsoup.parse(post.title).text());
            date.setText(post == null ? "" : DateUtil.formatDate(post.date));
            date.setVisibility(AppConfig.isShowDateModules() ? View.VISIBLE : View.GONE);
            playButton.setVisibility(isVideo && AppConfig.isShowPlayButton() ? View.VISIBLE : View.GONE);
            duration.setText(isVideo ? post.duration : "");
            duration.setVisibility(TextUtils.isEmpty(duration.getText()) ? View.GONE : View.VISIBLE);
            Glide.with(thumbnail).load(post == null ? null : post.thumb).into(thumbnail);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getBindingAdapterPosition();
            return position != RecyclerView.NO_POSITION && onItemLongClick(position);
        }
    }
}
