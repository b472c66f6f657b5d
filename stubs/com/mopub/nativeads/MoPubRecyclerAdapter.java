// Stand-in for the MoPub SDK (an ad service, retired): native ad positions come from MoPub's ad
// server, which the stand-in has none of, so no ad slot is placed. The adapter shows the wrapped
// adapter's rows one for one, passes its changes on, and every position maps to itself.
package com.mopub.nativeads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter originalAdapter;
    private final RecyclerView.AdapterDataObserver changeForwarder = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition, toPosition);
        }
    };

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter, MoPubNativeAdPositioning.MoPubServerPositioning adPositioning) {
        this.originalAdapter = originalAdapter;
        setHasStableIds(originalAdapter.hasStableIds());
    }

    /** No ad is placed, so no renderer is needed. */
    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
    }

    public void loadAds(String adUnitId) {
    }

    public void loadAds(String adUnitId, RequestParameters requestParameters) {
    }

    public void refreshAds(String adUnitId) {
    }

    public void refreshAds(String adUnitId, RequestParameters requestParameters) {
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    public int getAdjustedPosition(int originalPosition) {
        return originalPosition;
    }

    /** No ad is held, so there is nothing to release. */
    public void destroy() {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        originalAdapter.registerAdapterDataObserver(changeForwarder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        originalAdapter.unregisterAdapterDataObserver(changeForwarder);
    }

    @Override
    public int getItemCount() {
        return originalAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        originalAdapter.onBindViewHolder(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        originalAdapter.onBindViewHolder(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        originalAdapter.onViewRecycled(holder);
    }
}
