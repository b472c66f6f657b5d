package app.mub.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailYoutubeActivity;

import app.model.timing.TimingBase;
import app.notify.AppUtils;
import app.share.ui.BaseStreamFragment;
import app.util.DataUtils;

/**
 * Paged mub posts shown as thumbnail cells (title, date, duration, play mark). The subclasses say
 * what a tap (and a long press) on a post does.
 */
public abstract class MubPagedAdapter<T extends TimingBase> extends RecyclerView.Adapter<PostCellViewHolder>
        implements PostCellViewHolder.ItemClicks {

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
    @Override
    public abstract void onItemClick(int position);

    /** A long press on the row at this (list) position; false when it does nothing. */
    @Override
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
    public PostCellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PostCellViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_mub_post, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull PostCellViewHolder holder, int position) {
        holder.bind(differ.getItem(position));
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }
}
