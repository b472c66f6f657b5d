package com.garnetec.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view while the adapter has no rows and its error view while
 * isError is set, and shows the views that belong to a non-empty list (a title above the list, a
 * load-more button below it) only while it has rows.
 */
public class RecyclerEmptyErrorView extends RecyclerView {
    public View emptyView;
    public View errorView;
    public TextView recommendedTitleView;
    public View loadMoreButtonView;
    public boolean isError;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyViewsChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyViewsChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyViewsChanged();
        }
    };

    public RecyclerEmptyErrorView(Context context) {
        super(context);
    }

    public RecyclerEmptyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerEmptyErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        notifyViewsChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyViewsChanged();
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        notifyViewsChanged();
    }

    public void setRecommendedTitleView(TextView recommendedTitleView) {
        this.recommendedTitleView = recommendedTitleView;
        notifyViewsChanged();
    }

    public void setLoadMoreButtonView(View loadMoreButtonView) {
        this.loadMoreButtonView = loadMoreButtonView;
        notifyViewsChanged();
    }

    public boolean isEmpty() {
        return getAdapter() == null || getAdapter().getItemCount() == 0;
    }

    public void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(!isError && isEmpty() ? VISIBLE : GONE);
        }
    }

    public void updateErrorView() {
        if (errorView != null) {
            errorView.setVisibility(isError ? VISIBLE : GONE);
        }
    }

    public void updateRecyclerVisibility() {
        int visibility = !isError && !isEmpty() ? VISIBLE : GONE;
        setVisibility(visibility);
        if (recommendedTitleView != null) {
            recommendedTitleView.setVisibility(visibility);
        }
        if (loadMoreButtonView != null) {
            loadMoreButtonView.setVisibility(visibility);
        }
    }

    public void notifyViewsChanged() {
        updateEmptyView();
        updateErrorView();
        updateRecyclerVisibility();
    }

    public void clearError() {
        isError = false;
        notifyViewsChanged();
    }
}
