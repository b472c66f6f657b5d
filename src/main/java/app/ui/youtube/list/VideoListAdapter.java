/*
 * Shows paged video items in a RecyclerView. An AsyncPagedListDiffer holds the current list, gives
 * row counts and items to onBindViewHolder, and gives each VideoViewHolder its item again by
 * adapter position on tap or long press. Binding cleans the title markup, picks a relative or
 * formatted date and shows or hides the channel, views, duration and play-button views for each
 * item. A tap hands a title and video id bundle to VideoListFragment, either after an interstitial
 * or straight to its shareVideo, and a long press opens a share sheet. The host is cast to
 * VideoListFragment, so it must be one.
 */
package app.ui.youtube.list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import com.bumptech.glide.Glide;
import org.jsoup.parser.Parser;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.share.ui.ShareSheetFragment;
import app.video.list.VideoListFragment;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.model.track.TrackExtended;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;


import java.io.StringReader;

import org.jetbrains.annotations.NotNull;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    /**
     * Items match by id, while contents also need the same kindId, so a changed kindId keeps the
     * row but rebinds it, and a change only to the title, date or thumbnail is not rebound.
     */
    public static final DiffUtil.ItemCallback<TrackExtended> diffCallback = new DiffUtil.ItemCallback<TrackExtended>() {
        @Override
        public boolean areContentsTheSame(TrackExtended oldItem, TrackExtended newItem) {
            // This returns true only when both id and kindId match. The check below
            // compares id alone, so it can hold where this one fails.
            return oldItem.id == newItem.id && oldItem.kindId == newItem.kindId;
        }

        @Override
        public boolean areItemsTheSame(TrackExtended oldItem, TrackExtended newItem) {
            return oldItem.id == newItem.id;
        }
    };

    /**
     * Used for string lookup, the thumbnail placeholder and Glide loads while binding.
     */
    public final Context context;

    /**
     * Declared not null, but the handlers still check for null; when set it is cast to
     * VideoListFragment.
     */
    public final VideoListHost host;

    /**
     * Declares no methods; the handlers reach the fragment by casting the host.
     */
    public interface VideoListHost {
    }

    public VideoListAdapter(Context context, @NotNull VideoListHost host) {
        this.context = context;
        this.host = host;
    }

    /**
     * The adapter's only data source: lists given to its submitList are diffed off the main thread
     * with diffCallback, and change notifications go to this adapter.
     */
    public final AsyncPagedListDiffer<TrackExtended> differ = new AsyncPagedListDiffer<>(this, diffCallback);
    /**
     * Starts true, so rows with a channel hide the channel view until a caller sets this to false;
     * it is read at bind time, so visible rows change only when rebound.
     */
    public boolean hideChannel = true;

    @Override
    public int getItemCount() {
        // Includes positions whose page is not loaded yet when the paged list keeps placeholders.
        return differ.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        TrackExtended track = differ.getItem(position);
        // Stable ids come from the row id, widened to long. A
        // null entry falls back to the default id.
        return track != null ? track.id : super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NotNull VideoViewHolder viewHolder, int position) {
        // Load the current video into the ViewHolder
        TrackExtended track = differ.getItem(position);
        // The item is null for a position whose page has not loaded, and getItem also makes the
        // paged list load around that position.
        if (track != null) {
            String title = track.title;
            try {
                // An empty or null title falls back to the platform "untitled" string, with any
                // angle brackets stripped.
                if (TextUtils.isEmpty(title)) {
                    title = context.getString(android.R.string.untitled);
                    title = title.replace("<", "").replace(">", "");
                    viewHolder.titleView.setText(title);
                } else {
                    // Parse the title as markup and show its text
                    Parser parser = Parser.htmlParser();
                    // Only the text of the parsed markup is kept, so "A &lt;B&gt; <i>C</i>" shows
                    // as "A <B> C".
                    viewHolder.titleView.setText(parser.parseInput(new StringReader(title), "").text());
                }
            } catch (Exception e) {
                // If the lookup or the parse throws, the title as it stood is shown unchanged.
                viewHolder.titleView.setText(title);
            }
            boolean empty = TextUtils.isEmpty(track.channel);
            if (!empty) {
                // The channel view is hidden when hideChannel is true and shown when it is false.
                // An empty channel leaves the view as it was.
                viewHolder.channelView.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                viewHolder.channelView.setText(track.channel);
            }
            // The raw date string is replaced only by a non-empty result. A non-zero timestamp
            // gives a span relative to now, and a zero timestamp sends the raw string through
            // DateUtil.formatDate. For example, a zero timestamp with formatDate returning an
            // empty string shows the raw date.
            String date = track.date;
            try {
                long timestamp = track.timestamp;
                if (timestamp != 0L) {
                    CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(timestamp,
                            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, 524288);
                    if (!TextUtils.isEmpty(relativeTimeSpanString)) {
                        date = relativeTimeSpanString.toString();
                    }
                } else {
                    String formatted = DateUtil.formatDate(date);
                    if (!TextUtils.isEmpty(formatted)) {
                        date = formatted;
                    }
                }
            } catch (Exception e) {
            }
            // After any exception in the block above, the raw date string is shown.
            viewHolder.dateView.setText(date);
            viewHolder.viewsView.setText(track.views);
            // The views container is hidden for an empty count and shown otherwise.
            if (TextUtils.isEmpty(track.views)) {
                viewHolder.viewContainer.setVisibility(View.GONE);
            } else {
                viewHolder.viewContainer.setVisibility(View.VISIBLE);
            }
            // An empty duration hides the badge rather than showing blank text.
            if (!TextUtils.isEmpty(track.duration)) {
                viewHolder.duration.setText(track.duration);
                viewHolder.duration.setVisibility(View.VISIBLE);
            } else {
                viewHolder.duration.setVisibility(View.GONE);
            }
            // The remote config flag is read on every bind, so a fetched change reaches rows as
            // they are rebound.
            viewHolder.playButton.setVisibility(
                    FirebaseRemoteConfig.getInstance().getBoolean("is_show_play_button_youtube") ? View.VISIBLE : View.GONE);
            try {
                int placeholder = AppUtils.getThumbPlaceholder(context);
                // An empty thumbnail loads a fixed fallback address instead, and the placeholder
                // image covers both the wait and any load error.
                Glide.with(context)
                        .load(!TextUtils.isEmpty(track.thumbnail) ? track.thumbnail : "https://dummy.website/dfake.jpg")
                        .placeholder(placeholder).error(placeholder)
                .centerCrop().into(viewHolder.thumbnail);
            } catch (Exception e) {
            }
        } else {
            // A not-yet-loaded item only triggers redraws, so the row keeps its previous content
            // until the page loads and the row is bound again.
            viewHolder.duration.invalidate();
            viewHolder.thumbnail.invalidate();
            viewHolder.titleView.invalidate();
            viewHolder.channelView.invalidate();
            viewHolder.dateView.invalidate();
            viewHolder.viewContainer.invalidate();
            viewHolder.viewsIcon.invalidate();
            viewHolder.playButton.invalidate();
            viewHolder.viewsView.invalidate();
        }
    }

    @NotNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // It is inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video_youtube, parent, false);
        return new VideoViewHolder(view);
    }

    // A ViewHolder contains references to the views for one data item
    public class VideoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ImageView thumbnail;
        public TextView duration;
        public TextView titleView;
        public TextView channelView;
        public TextView dateView;
        public LinearLayout viewContainer;
        public ImageView viewsIcon;
        public ImageView playButton;
        public TextView viewsView;

        /**
         * Views are looked up once per holder, and the row itself takes both tap and long-press
         * callbacks.
         */
        public VideoViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.thumbnail);
            duration = view.findViewById(R.id.duration);
            titleView = view.findViewById(R.id.youtubeVideoTitle);
            channelView = view.findViewById(R.id.channel);
            dateView = view.findViewById(R.id.date);
            viewContainer = view.findViewById(R.id.viewContainer);
            viewsIcon = view.findViewById(R.id.views_icon);
            playButton = view.findViewById(R.id.play_btn);
            viewsView = view.findViewById(R.id.views);

            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        // Pass up clicks from the ViewHolder to the host
        @Override
        public void onClick(View view) {
            if (host != null) {
                // The item is fetched again by its current adapter position, and a null
                // placeholder does nothing.
                TrackExtended track = differ.getItem(getBindingAdapterPosition());
                if (track != null) {
                    VideoListFragment fragment = (VideoListFragment) host;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", track.title);
                    bundle.putString("videoId", track.videoId);
                    // The bundle is stored on the fragment before the branch, so it is there on
                    // both paths: the interstitial path leaves it waiting, and the other path
                    // passes it straight to shareVideo.
                    fragment.pendingShareBundle = bundle;
                    // Show an interstitial first when it is enabled and ready
                    if (FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_youtube_module")
                            && ((MyMainActivity) fragment.requireActivity()).isInterstitialReady()) {
                        ((MyMainActivity) fragment.requireActivity()).showInterstitial();
                    } else {
                        // Reached when the flag is off or no interstitial is ready. Because &&
                        // stops at a false flag, the activity is cast to MyMainActivity only when
                        // the flag is on.
                        fragment.shareVideo(fragment.pendingShareBundle);
                    }
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Show the share sheet for the long-pressed video
            if (host != null) {
                TrackExtended track = differ.getItem(getBindingAdapterPosition());
                if (track != null) {
                    Fragment fragment = (VideoListFragment) host;
                    String url = String.format("https://youtu.be/%s", track.videoId);
                    // The same link fills both URL arguments, and the report button is turned off
                    // before the sheet is shown from the fragment's child manager.
                    Bundle bundle = AppUtils.buildShareBundle(-1, track.title, url, track.thumbnail, url,
                            fragment.getString(R.string.scheme_youtube));
                    bundle.putBoolean("show_report_button", false);
                    ShareSheetFragment sheet = ShareSheetFragment.newInstance(bundle);
                    sheet.show(fragment.getChildFragmentManager(), sheet.getTag());
                }
            }
        }

    }
}
