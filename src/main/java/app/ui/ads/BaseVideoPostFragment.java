/*
 * Base detail screen for a video post. onCreateView binds the layout's views to fields.
 * onViewCreated then reads the fragment arguments, fills the expandable description and picks
 * which one of the download, EPG and Twitter rows to show. It parses the stream JSON kept in
 * streamJson once with Gson and combines it with a remote config switch. Subclasses call
 * setupRecyclerView once the views are bound, and wrap their loading in
 * startLoadMore/finishLoadMore and showProgress/hideProgress.
 */
package app.ui.ads;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garnetec.app.R;
import com.garnetec.app.ui.view.ExpandableTextView;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import java.io.StringReader;

import app.share.ui.BaseStreamFragment;
import app.stream.model.VideoEntry;
import app.notify.AppUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.jsoup.parser.Parser;
import androidx.recyclerview.widget.DefaultItemAnimator;

public abstract class BaseVideoPostFragment extends BaseStreamFragment {

    public boolean isIframe;
    public boolean isWeb;
    public RecyclerEmptyErrorView relatedList;
    public TextView relatedTitleView;
    public RelativeLayout loadMoreButton;
    public LinearLayout loadMoreTextLayout;
    public ProgressBar loadMoreProgress;
    public ExpandableTextView descriptionView;
    public ProgressBar progressBar;
    public String streamJson;
    public ImageView toggleButton;

    /**
     * Undoes startLoadMore by re-enabling the button, hiding the spinner and showing the label
     * again; any view that is null is skipped.
     */
    public void finishLoadMore() {
        if (this.loadMoreButton != null) {
            this.loadMoreButton.setEnabled(true);
        }
        if (this.loadMoreProgress != null) {
            this.loadMoreProgress.setVisibility(View.GONE);
        }
        if (this.loadMoreTextLayout != null) {
            this.loadMoreTextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables the load-more button so it can't be pressed again until finishLoadMore runs, and
     * swaps the label for the spinner.
     */
    public void startLoadMore() {
        if (this.loadMoreButton != null) {
            this.loadMoreButton.setEnabled(false);
        }
        if (this.loadMoreProgress != null) {
            this.loadMoreProgress.setVisibility(View.VISIBLE);
        }
        if (this.loadMoreTextLayout != null) {
            this.loadMoreTextLayout.setVisibility(View.GONE);
        }
    }

    public void hideProgress() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_post_detail, container, false);
        this.relatedList = rootView.findViewById(R.id.relatedVideoPostList);
        this.relatedTitleView = rootView.findViewById(R.id.relatedVideoPostTitle);
        this.descriptionView = rootView.findViewById(R.id.videoPostTitle);
        this.toggleButton = rootView.findViewById(R.id.toggleMoreImgBtn);
        this.loadMoreTextLayout = rootView.findViewById(R.id.loadMoreTextIcon);
        this.loadMoreButton = rootView.findViewById(R.id.loadMoreButton);
        this.loadMoreProgress = rootView.findViewById(R.id.loadMoreBar);
        // If the layout lacks it, progressBar is null and showProgress and hideProgress do nothing.
        this.progressBar = rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireArguments throws IllegalStateException when the fragment has no arguments; a
        // missing title or content becomes an empty string.
        String title = requireArguments().getString("title", "");
        String description = requireArguments().getString("content", "");
        this.streamJson = requireArguments().getString("x_stream_data");
        this.isIframe = requireArguments().getBoolean("is_iframe", false);
        this.isWeb = requireArguments().getBoolean("is_web", false);

        // descriptionView and toggleButton are used without null checks, so the layout must
        // contain both.
        this.descriptionView.setInterpolator(new OvershootInterpolator());
        this.descriptionView.setOnClickListener(new TitleToggleListener(this));
        this.toggleButton.setOnClickListener(new DescriptionToggleListener(this));

        SpannableStringBuilder result = AppUtils.formatTitle(requireActivity(), title, description);
        if (result != null) {
            this.descriptionView.setText(result);
        } else {
            // Fall back to the title's plain text without markup
            Parser parser = Parser.htmlParser();
            // Jsoup's text() drops tags and decodes entities, so "<b>News</b> &amp; more" becomes
            // "News & more".
            this.descriptionView.setText(parser.parseInput(new StringReader(title), "").text());
        }

        LinearLayout downloadContainer = view.findViewById(R.id.downloadContainer);
        LinearLayout epgContainer = view.findViewById(R.id.epgContainer);
        LinearLayout twitterContainer = view.findViewById(R.id.twitterContainer);

        VideoEntry videoEntry = null;
        // Malformed JSON is ignored and a null streamJson yields null, so every later read goes
        // through hasStreamDetails.
        try {
            videoEntry = new Gson().fromJson(streamJson, VideoEntry.class);
        } catch (Exception ignored) {
        }

        final boolean showDownloadFromConfig = FirebaseRemoteConfig.getInstance().getBoolean("is_show_download_button");

        // Also honor per-stream flags when available.
        final boolean showDownloadFromStream;
        // With the remote switch off, per-stream flags are not consulted; otherwise a stream hides
        // the button only when its flags exist and hideDownloadButton is true.
        if (showDownloadFromConfig) {
            boolean hideDownload = hasStreamDetails(videoEntry) && videoEntry.details.flags != null && videoEntry.details.flags.hideDownloadButton;
            showDownloadFromStream = !hideDownload;
        } else {
            showDownloadFromStream = false;
        }

        // && binds tighter than ||, so after both switches the button shows when the post is not
        // web, not iframe and not live, or when it has a non-blank downloadUrl; a live stream
        // whose downloadUrl is only spaces trims to "" and stays hidden.
        final boolean showDownload = showDownloadFromConfig && showDownloadFromStream
                && (!isWeb && !isIframe && !(hasStreamDetails(videoEntry) && videoEntry.details.isLive)
                || !TextUtils.isEmpty(hasStreamDetails(videoEntry) && !TextUtils.isEmpty(videoEntry.details.downloadUrl) ? videoEntry.details.downloadUrl.trim() : ""));

        final boolean showEpg = !TextUtils.isEmpty(hasStreamDetails(videoEntry) && !TextUtils.isEmpty(videoEntry.details.epgUrl) ? videoEntry.details.epgUrl.trim() : "");

        // The three rows share one slot in priority order: download, then EPG, then Twitter when
        // neither applies; with download and EPG both true only download shows.
        downloadContainer.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        epgContainer.setVisibility(showEpg && !showDownload ? View.VISIBLE : View.GONE);
        twitterContainer.setVisibility(showDownload || showEpg ? View.GONE : View.VISIBLE);
    }

    /**
     * The arrow is turned 180 degrees when expanding and back to 0 when collapsing, following the
     * expanded flag read before the change.
     */
    public final void toggleDescription() {
        ExpandableTextView descriptionView = this.descriptionView;
        if (descriptionView.expanded) {
            descriptionView.collapse();
            toggleButton.setRotation(0.0F);
        } else {
            descriptionView.expand();
            toggleButton.setRotation(180.0F);
        }
    }

    public final boolean hasStreamDetails(VideoEntry videoEntry) {
        return videoEntry != null && videoEntry.details != null;
    }

    /**
     * Must run after onCreateView because it dereferences relatedList; it also gives the list the
     * related title and load-more button and sets no error view.
     */
    public void setupRecyclerView(RecyclerView.Adapter relatedAdapter) {
        this.relatedList.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.relatedList.setItemAnimator(new DefaultItemAnimator());
        this.relatedList.setAdapter(relatedAdapter);
        this.relatedList.setRecommendedTitleView(this.relatedTitleView);
        this.relatedList.setLoadMoreButtonView(this.loadMoreButton);
        this.relatedList.setErrorView(null);
    }

    public void showProgress() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
