package app.shared.core.ui.viewmodels.video;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import app.model.track.TrackExtended;

/**
 * A playlist tab's list: an empty list refreshes the playlist's videos, its end loads the next page.
 */
public class PlaylistBoundaryCallback extends PagedList.BoundaryCallback<TrackExtended> {

    public final VideoListViewModel viewModel;
    public final int kindId;
    public final String uniqueId;

    public PlaylistBoundaryCallback(VideoListViewModel viewModel, int kindId, String uniqueId) {
        this.viewModel = viewModel;
        this.kindId = kindId;
        this.uniqueId = uniqueId;
    }

    @Override
    public void onZeroItemsLoaded() {
        viewModel.refresh(kindId, uniqueId, false);
    }

    @Override
    public void onItemAtEndLoaded(@NonNull TrackExtended itemAtEnd) {
        viewModel.loadMore(kindId, uniqueId, false);
    }
}
