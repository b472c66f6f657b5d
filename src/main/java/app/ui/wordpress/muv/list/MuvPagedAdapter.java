package app.ui.wordpress.muv.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailYoutubeActivity;

import app.mub.adapter.PostCellViewHolder;
import app.model.timing.TimingBase;
import app.muv.posts.RelatedPostsFragment;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.share.ui.BaseStreamFragment;

/**
 * Paged muv posts shown as thumbnail cells (title while is_show_muv_title is on, date, duration,
 * play mark). The subclasses say what a tap and a long press on a post do.
 */
public abstract class MuvPagedAdapter<T extends TimingBase> extends RecyclerView.Adapter<PostCellViewHolder>
        implements PostCellViewHolder.ItemClicks {
    public final Context context;

    public final AsyncPagedListDiffer<T> differ = new AsyncPagedListDiffer<>(this, new DiffUtil.ItemCallback<T>() {
        @Override
        public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            return TextUtils.equals(oldItem.url, newItem.url);
        }

        @Override
        public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            return areItemsTheSame(oldItem, newItem) && oldItem.timestamp == newItem.timestamp
                    && TextUtils.equals(oldItem.title, newItem.title) && TextUtils.equals(oldItem.thumb, newItem.thumb);
        }
    });

    public MuvPagedAdapter(Context context) {
        this.context = context;
    }

    public void submitList(PagedList<T> list) {
        differ.submitList(list);
    }

    /** A tap on the post at this position. */
    @Override
    public abstract void onItemClick(int position);

    /** A long press on the post at this position; false when it does nothing. */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Opens the sheet of a post bundle (favourite toggle, share) over the list screen, as the
     * related lists' onPostOptionsClick does; nothing for a post that is not loaded yet.
     */
    public static boolean showSheet(Fragment fragment, Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        RelatedPostsFragment sheet = RelatedPostsFragment.newInstance(bundle);
        sheet.show(fragment.getChildFragmentManager(), sheet.getTag());
        return true;
    }

    /**
     * Opens a post bundle from a list screen: a web or iframe video in the YouTube or web screen,
     * another video in the native player, any other post in the article screen (as
     * MuvListFragment.openPostDetail routes it). The list stays open under it.
     */
    public static void openPost(BaseStreamFragment fragment, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_go_home", fragment.goHome);
        fragment.startTargetActivity(intent, detailActivity(bundle), bundle);
    }

    public static Class<?> detailActivity(Bundle bundle) {
        if (!"video".equalsIgnoreCase(bundle.getString("format"))) {
            return PostDetailActivity.class;
        }
        if (bundle.getBoolean("is_web") || bundle.getBoolean("is_iframe")) {
            return AppUtils.isYoutubeUrl(bundle.getString("videoUrl"))
                    ? MuvPostDetailYoutubeActivity.class : MuvPostDetailWebActivity.class;
        }
        return MuvPostDetailExoActivity.class;
    }

    @NonNull
    @Override
    public PostCellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PostCellViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_muv_post, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull PostCellViewHolder holder, int position) {
        holder.bind(differ.getItem(position));
        holder.title.setVisibility(PrefsStore.isShowMuvTitle(context) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }
}
