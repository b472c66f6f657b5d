/*
 * Shows a vertical list of saved video posts in the shared search-post layout, with a registered
 * empty view. When the view is created, it either asks the category view model to load its videos
 * or, while the is_saved_video_refreshed preference is false, enqueues a one-time saved-video
 * worker under a fixed unique name. The view model's paged list and the work tagged
 * saved_video_post_refresh_work are then observed, bound to the view lifecycle, through observer
 * classes that receive this fragment. Scroll position is kept across recreation through the layout
 * manager's saved state, and toBundle flattens a post into a Bundle.
 */
package app.post.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.OneTimeWorkRequest;

import com.garnetec.app.R;
import com.garnetec.app.service.wordpress.video.VideoPostSavedWorker;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import app.share.ui.BaseStreamFragment;
import app.util.DataUtils;
import app.model.timing.bucket.TimingBucketD;
import app.ui.wordpress.video.list.PrimaryVideoPostAdapter;
import app.video.viewmodel.VideoCategoryViewModel;

/**
 * Implements the PrimaryVideoPostAdapter listener, so the adapter created in onCreateView can call
 * back into this fragment.
 */
public class VideoSavedFragment extends BaseStreamFragment implements PrimaryVideoPostAdapter.PrimaryVideoPostListener {

    /**
     * These fields are null until onCreateView finds the views and builds the adapter;
     * onViewCreated uses them without null checks.
     */
    public ProgressBar progressBar;
    public PrimaryVideoPostAdapter adapter;
    public RecyclerEmptyErrorView recyclerView;
    public View emptyView;

    public VideoSavedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables options-menu callbacks for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_post_search, container, false);
        recyclerView = rootView.findViewById(R.id.rvVideoList);
        progressBar = rootView.findViewById(R.id.progress_bar);

        //emptyView
        emptyView = rootView.findViewById(R.id.empty_view);
        ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
        // The empty icon is optional in the layout, and AppCompatResources loads the drawable so
        // that vector drawables also work on older platforms.
        if (emptyIcon != null) emptyIcon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_television_play_24dp));

        //adapter
        adapter = new PrimaryVideoPostAdapter(requireContext(), this);
        // The adapter exists from here on, but the list only receives it in onViewCreated.
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when there is no layout manager; the key string is shared with
        // onViewStateRestored.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //recycler view
        final PrimaryVideoPostAdapter adapter = this.adapter;
        // The layout manager has to be set before onViewStateRestored, which runs after this
        // method and feeds it the saved state.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        //get data
        VideoCategoryViewModel viewModel = new ViewModelProvider(this).get(VideoCategoryViewModel.class);

        //refresh
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Reads false when the key has never been stored, which sends control to the worker
        // branch.
        boolean isRefreshed = prefs.getBoolean("is_saved_video_refreshed", false);

        //refresh post
        if (isRefreshed) viewModel.loadCategoryVideos();
        else {
            //enqueue a unique refresh work
            Context context = viewModel.getApplication().getApplicationContext();
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(VideoPostSavedWorker.class);
            // The same tag is observed below, so this run's progress reaches SavedWorkObserver.
            requestBuilder.addTag("saved_video_post_refresh_work");
            OneTimeWorkRequest workRequest = requestBuilder.build();
            // Enqueued under a fixed unique name, so WorkManager keeps one chain for the saved
            // refresh rather than unrelated duplicates.
            DataUtils.enqueueUniqueWork(context, "name_saved_video_refresh_work", 1, workRequest);
        }

        //pagedList
        viewModel.pagedList.observe(getViewLifecycleOwner(), new SavedPagedListObserver(this));

        //refresh work
        viewModel.workManager.pruneWork();
        // Eligible finished work records are pruned first. Both observers are tied to the view
        // lifecycle owner, so they detach with the view and are registered again when it is
        // recreated.
        viewModel.workManager.getWorkInfosByTagLiveData("saved_video_post_refresh_work").observe(getViewLifecycleOwner(), new SavedWorkObserver(this, viewModel));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only a recreated fragment has a bundle; its layout state is applied to the manager set
        // in onViewCreated.
        if (savedInstanceState != null) {
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable parcelable = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
            }
        }
    }

    //region ::Bundle

    public final Bundle toBundle(TimingBucketD post) {
        // Field values are written under fixed keys that any reader of this bundle must use
        // unchanged.
        Bundle bundle = new Bundle();
        bundle.putInt("post_id", post.postId);

        bundle.putString("title", post.title);
        bundle.putString("date", post.date);
        bundle.putLong("date_millis", post.dateMillis);

        bundle.putString("content", post.content);
        bundle.putString("format", post.format);
        bundle.putString("posta", post.posta);

        bundle.putString("thumb", post.thumb);
        bundle.putString("thumbFull", post.thumbFull);
        bundle.putString("videoUrl", post.videoUrl);
        bundle.putString("x_stream_data", post.streamData);

        bundle.putString("b_url", post.url);
        bundle.putString("b_categories", post.categories);
        bundle.putString("b_tags", post.tags);

        //extras
        bundle.putBoolean("is_web", post.isWeb == 1);
        // Each flag is true only when the int equals 1: isIFrame 1 gives true, while 0 or 2 gives
        // false.
        bundle.putBoolean("is_iframe", post.isIFrame == 1);
        return bundle;
    }

    //endregion

}// end of class
