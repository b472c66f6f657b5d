/*
 * Shows paged feed videos in a RecyclerView. An AsyncPagedListDiffer holds the current list;
 * getItemCount and onBindViewHolder read from it, and each FeedVideoViewHolder looks its item up
 * again by adapter position when tapped or long-pressed. Binding turns the title markup into plain
 * text, prefers a relative time when a timestamp exists, and shows or hides the channel, views,
 * duration and play-button views for each item. A tap records a search-history entry and opens the
 * video, and a long press opens a share sheet. Both handlers cast the host to FeedVideoFragment,
 * so a non-null host must be one.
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
import app.video.list.FeedVideoFragment;
import app.share.ui.ShareSheetFragment;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.search.SearchHistoryUtils;
import app.model.track.TrackDetailed;

import com.garnetec.app.R;


import java.io.StringReader;

public class FeedVideoAdapter extends RecyclerView.Adapter<FeedVideoAdapter.FeedVideoViewHolder> {

    /**
     * Both checks compare only the description, which the click handlers use as the video id, so
     * rows with equal descriptions count as the same unchanged item and a change to any other
     * field does not rebind the row.
     */
    public static final DiffUtil.ItemCallback<TrackDetailed> diffCallback = new DiffUtil.ItemCallback<TrackDetailed>() {
        @Override
        public boolean areContentsTheSame(TrackDetailed oldItem, TrackDetailed newItem) {
            return oldItem.description.equals( newItem.description);
        }

        @Override
        public boolean areItemsTheSame(TrackDetailed oldItem, TrackDetailed newItem) {
            return oldItem.description.equals( newItem.description);
        }
    };

    /**
     * Used for string lookup, the thumbnail placeholder and Glide loads while binding.
     */
    public final Context context;

    /**
     * May be null, and then taps and long presses do nothing; when set it is cast to
     * FeedVideoFragment.
     */
    public final FeedVideoHost host;

    /**
     * Declares no methods; the handlers reach the fragment by casting the host.
     */
    public interface FeedVideoHost {
    }

    public FeedVideoAdapter(Context context, FeedVideoHost host) {
        this.context = context;
        this.host = host;
    }

    /**
     * The adapter's only data source: lists given to its submitList are diffed off the main thread
     * with diffCallback, and the resulting change notifications go to this adapter.
     */
    public final AsyncPagedListDiffer<TrackDetailed> differ = new AsyncPagedListDiffer<>(this, diffCallback);
    /**
     * Starts true, so rows with a channel hide the channel view until a caller sets this to false;
     * it is read at bind time, so rows already shown keep their visibility until they are rebound.
     */
    public boolean hideChannel = true;

    @Override
    public int getItemCount() {
        // Includes positions whose page is not loaded yet when the paged list keeps placeholders.
        return differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(FeedVideoViewHolder viewHolder, int position) {
        // Load the current video into the ViewHolder
        TrackDetailed track = differ.getItem(position);
        // The item is null for a position whose page has not loaded, and the getItem call also
        // makes the paged list load around that position.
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
                    // Markup is parsed and only its text is kept, so "Tom &amp; Jerry <b>live</b>"
                    // shows as "Tom & Jerry live".
                    viewHolder.titleView.setText(parser.parseInput(new StringReader(title), "").text());
                }
            } catch (Exception e) {
                // If the lookup or the parse throws, the title as it stood is shown unchanged.
                viewHolder.titleView.setText(title);
            }
            boolean empty = TextUtils.isEmpty(track.channel);
            if (!empty) {
                // The channel view is hidden when hideChannel is true and shown when it is false.
                // An empty channel leaves the view untouched.
                viewHolder.channelView.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                viewHolder.channelView.setText(track.channel);
            }
            // The raw date string is replaced only by a non-empty result. A non-zero timestamp
            // gives a span relative to now, and a zero timestamp sends the raw string through
            // DateUtil.formatDate.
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
                // After any exception the raw date string is still shown.
                e.printStackTrace();
            }
            viewHolder.dateView.setText(date);
            viewHolder.viewsView.setText(track.views);
            // The views container is hidden when there are no views and shown otherwise.
            if (TextUtils.isEmpty(track.views)) {
                viewHolder.viewContainer.setVisibility(View.GONE);
            } else {
                viewHolder.viewContainer.setVisibility(View.VISIBLE);
            }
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
            // A not-yet-loaded item only triggers redraws, so the row keeps whatever its last
            // binding left until the page loads and the row is bound again.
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

    @Override
    public FeedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // It is inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video_youtube, parent, false);
        return new FeedVideoViewHolder(view);
    }

    // A ViewHolder contains references to the views for one data item
    public class FeedVideoViewHolder extends RecyclerView.ViewHolder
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
         * Views are looked up once per holder and reused on every bind, and the row itself takes
         * both tap and long-press callbacks.
         */
        public FeedVideoViewHolder(View view) {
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

        // Record the clicked video and open it
        @Override
        public void onClick(View view) {
            if (host != null) {
                // The item is fetched again by its current adapter position, so the tap acts on
                // what the row shows now, and a null placeholder does nothing.
                TrackDetailed track = differ.getItem(getBindingAdapterPosition());
                if (track != null) {
                    Fragment fragment = (FeedVideoFragment) host;
                    String url = String.format("https://youtu.be/%s", track.description);
                    SearchHistoryUtils.addToHistory(fragment.requireContext(), track.title, url, FeedVideoFragment.TAG);
                    // The same id opens the video, with 0 passed as the last argument.
                    AppUtils.openYoutubeVideo(fragment.requireActivity(), track.description, 0);
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Show the share sheet for the long-pressed video
            if (host != null) {
                TrackDetailed track = differ.getItem(getBindingAdapterPosition());
                if (track != null) {
                    Fragment fragment = (FeedVideoFragment) host;
                    // The share bundle uses the same youtu.be link for both URL arguments, and the
                    // report button is turned off before the sheet is shown.
                    String url = String.format("https://youtu.be/%s", track.description);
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
