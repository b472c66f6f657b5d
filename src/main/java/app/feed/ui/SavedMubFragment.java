/*
 * Grid screen of saved posts backed by PostListViewModel. When its view is created it reads a
 * stored flag and either calls loadPagedList directly or enqueues a unique MubPostSavedWorker
 * refresh. It then observes the view model's paged list and the refresh work's state with the view
 * lifecycle. The scroll position is kept across recreation through the saved-instance bundle.
 */
package app.feed.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garnetec.app.R;
import com.garnetec.app.service.wordpress.mub.MubPostSavedWorker;
import com.garnetec.app.ui.view.AutoFitGridRecyclerView;

import app.model.timing.sampling.TimingSampleD;
import app.mub.adapter.SavedMubAdapter;
import app.mub.viewmodel.PostListViewModel;
import app.share.ui.BaseStreamFragment;

public class SavedMubFragment extends BaseStreamFragment implements SavedMubAdapter.SavedMubAdapterListener {
    /**
     * Created in onCreateView and set on the recycler in onViewCreated. This fragment acts as the
     * adapter's listener.
     */
    public SavedMubAdapter adapter;
    public AutoFitGridRecyclerView recyclerView;
    public ProgressBar progressBar;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables options-menu callbacks for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as the search screen, then looks up progress_bar and empty_view
        // within it.
        View view = inflater.inflate(R.layout.fragment_mub_post_search, container, false);

        recyclerView = view.findViewById(R.id.rvMubList);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.empty_view);

        ImageView emptyIcon = view.findViewById(R.id.empty_icon);
        // The icon view may be missing from the layout, in which case findViewById gives null and
        // the icon is skipped.
        if (emptyIcon != null) {
            emptyIcon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_mub_tv_96dp));
        }

        adapter = new SavedMubAdapter(requireContext(), this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
            // Only the layout manager's scroll state is stored here.
            outState.putParcelable("parcelable.recycler.layout", recyclerViewState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SavedMubAdapter postAdapter = adapter;

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(postAdapter);
        recyclerView.setEmptyView(emptyView);

        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        PostListViewModel viewModel = viewModelProvider.get(PostListViewModel.class);

        // Flag from default shared preferences. If it is false or absent, the worker refresh is
        // scheduled in place of the direct load.
        boolean isRefreshed = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean("is_saved_mub_refreshed", false);

        if (isRefreshed) {
            viewModel.loadPagedList();
        } else {
            // Schedule a unique one-off refresh of the saved posts
            Context applicationContext = viewModel.getApplication().getApplicationContext();
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(MubPostSavedWorker.class);
            requestBuilder.addTag("saved_mub_post_refresh_work");
            OneTimeWorkRequest request = requestBuilder.build();
            // REPLACE under a unique name means a new request cancels any earlier refresh that is
            // still pending or running.
            WorkManager.getInstance(applicationContext).beginUniqueWork("name_saved_mub_refresh_work", ExistingWorkPolicy.REPLACE, request).enqueue();
        }

        // Observed with the view lifecycle so the observer is dropped when the view goes away.
        viewModel.pagedListLiveData.observe(getViewLifecycleOwner(), new FilterResultObserver(this));

        // Finished work records are pruned before the refresh tag is observed. The progress
        // observer gets the view model as well.
        viewModel.workManager.pruneWork();
        viewModel.workManager.getWorkInfosByTagLiveData("saved_mub_post_refresh_work")
                .observe(getViewLifecycleOwner(), new FilterProgressObserver(this, viewModel));
    }

    /**
     * Copies the post's fields into a Bundle under fixed keys. isWeb and isIFrame are ints that
     * become true only when equal to 1.
     */
    public final Bundle createPostBundle(@NonNull TimingSampleD post) {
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
        bundle.putBoolean("is_web", post.isWeb == 1);
        bundle.putBoolean("is_iframe", post.isIFrame == 1);
        return bundle;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the scroll state only when a layout manager is present, and passes a null
            // saved state through unchanged.
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable recyclerViewState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }
}
