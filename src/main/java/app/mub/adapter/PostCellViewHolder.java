package app.mub.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnetec.app.R;

import org.jsoup.Jsoup;

import app.core.AppConfig;
import app.model.timing.TimingBase;
import app.notify.DateUtil;

/**
 * A thumbnail cell of the mub and muv post lists (title, date, duration, play mark). Taps and long
 * presses go to the list's adapter by position.
 */
public class PostCellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /** What a tap and a long press on the post at a position do. */
    public interface ItemClicks {
        void onItemClick(int position);

        /** False when a long press does nothing. */
        boolean onItemLongClick(int position);
    }

    public final ImageView thumbnail;
    public final ImageView playButton;
    public final TextView duration;
    public final TextView title;
    public final TextView date;
    private final ItemClicks clicks;

    public PostCellViewHolder(View view, ItemClicks clicks) {
        super(view);
        this.clicks = clicks;
        thumbnail = view.findViewById(R.id.thumb);
        playButton = view.findViewById(R.id.play_btn);
        duration = view.findViewById(R.id.duration);
        title = view.findViewById(R.id.postTitle);
        date = view.findViewById(R.id.date);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    /** A null post is a placeholder cell that is not loaded yet. */
    public void bind(TimingBase post) {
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
            clicks.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getBindingAdapterPosition();
        return position != RecyclerView.NO_POSITION && clicks.onItemLongClick(position);
    }
}
