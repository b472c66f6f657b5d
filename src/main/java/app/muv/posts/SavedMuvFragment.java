/*
 * Shows saved posts in an auto-fitting grid fed by a paged list from a fragment-scoped
 * SavedPostsViewModel. Views and adapter are created in onCreateView and wired in onViewCreated.
 * That method then either calls loadSaved or, while its preference flag is unset, enqueues a
 * unique background worker. Observers follow the paged list and the worker's tagged status. The
 * grid's scroll state is kept in the saved-state bundle, and toBundle turns one saved record into
 * a Bundle.
 */
package app.muv.posts;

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
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garnetec.app.R;
import com.garnetec.app.service.wordpress.muv.MuvPostSavedWorker;
import com.garnetec.app.ui.view.AutoFitGridRecyclerView;

import app.model.timing.window.TimingWindowD;
import core.stream.app.ui.adapter.module.muv.SavedMuvAdapter;
import app.share.ui.BaseStreamFragment;
import app.muv.viewmodel.SavedPostsViewModel;

public class SavedMuvFragment extends BaseStreamFragment implements SavedMuvAdapter.Listener {

    public ProgressBar progressBar;
    public AutoFitGridRecyclerView recyclerView;
    public SavedMuvAdapter adapter;
    public View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_muv_post_search, container, false);
        recyclerView = view.findViewById(R.id.rvMuvList);

        progressBar = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty_view);
        ImageView empty_icon = view.findViewById(R.id.empty_icon);
        // A layout without the icon view simply skips setting the drawable.
        if (empty_icon != null) {
            empty_icon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_muv_outline_96dp));
        }

        // Built here because onViewCreated reads this field; the fragment doubles as the adapter's
        // listener.
        adapter = new SavedMuvAdapter(requireContext(), this);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        /*--Save scroll state--*/
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final SavedMuvAdapter adapter = this.adapter;
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        final ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        final SavedPostsViewModel viewModel = viewModelProvider.get(SavedPostsViewModel.class);

        // Missing flag means false, so a device that never stored it takes the worker branch
        // rather than loadSaved.
        final boolean isRefresh = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean("is_saved_muv_refreshed", false);


        if (isRefresh) {
            viewModel.loadSaved();
        } else {
            final Context context = viewModel.getApplication().getApplicationContext();
            OneTimeWorkRequest.Builder taskBuilder = new OneTimeWorkRequest.Builder(MuvPostSavedWorker.class);
            taskBuilder.addTag("saved_muv_post_refresh_work");
            OneTimeWorkRequest task = taskBuilder.build();
            // The unique name with REPLACE cancels any pending or running saved-post refresh and
            // queues this one in its place, so at most one of them is outstanding.
            WorkManager.getInstance(context).beginUniqueWork("name_saved_muv_refresh_work", ExistingWorkPolicy.REPLACE, task).enqueue();
        }

        // Observing with the view lifecycle owner detaches both observers when the view is
        // destroyed.
        viewModel.pagedList.observe(getViewLifecycleOwner(), new PagedResultObserver(this));

        // Pruning finished work first trims stale finished records from the tag query that
        // follows.
        viewModel.workManager.pruneWork();
        // Must use the same tag as the request built above, otherwise refresh progress is never
        // reported.
        viewModel.workManager.getWorkInfosByTagLiveData("saved_muv_post_refresh_work")
                .observe(getViewLifecycleOwner(), new ListProgressObserver(this, viewModel));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means a fresh start with nothing to restore; otherwise the layout manager
        // gets back its saved position.
        if (savedInstanceState != null && recyclerView != null && recyclerView.getLayoutManager() != null) {
            Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable("parcelable.recycler.layout");
            recyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);
        }
    }

    /**
     * Every field goes under a fixed key; integer flags turn true only on the value 1, so isIFrame
     * 1 yields true and 0 or 3 yield false.
     */
    public final Bundle toBundle(TimingWindowD data) {
        Bundle bundle = new Bundle();
        bundle.putInt("post_id", data.postId);
        bundle.putString("title", data.title);
        bundle.putString("date", data.date);
        bundle.putLong("date_millis", data.dateMillis);
        bundle.putString("content", data.content);
        bundle.putString("format", data.format);
        bundle.putString("posta", data.posta);
        bundle.putString("thumb", data.thumb);
        bundle.putString("thumbFull", data.thumbFull);
        bundle.putString("videoUrl", data.videoUrl);
        bundle.putString("x_stream_data", data.streamData);
        bundle.putString("b_url", data.url);
        bundle.putString("b_categories", data.categories);
        bundle.putString("b_tags", data.tags);
        bundle.putBoolean("is_web", data.isWeb == 1);
        bundle.putBoolean("is_iframe", data.isIFrame == 1);
        return bundle;
    }
}
