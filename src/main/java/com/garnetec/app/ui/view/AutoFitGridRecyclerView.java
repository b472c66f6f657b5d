package com.garnetec.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid that fits as many columns of android:columnWidth as its width holds, and shows its empty
 * view while it has no items and its error view after a failure.
 */
public class AutoFitGridRecyclerView extends RecyclerView {
    public boolean failed;
    public View emptyView;
    public View errorView;
    public final int columnWidth;
    public final GridLayoutManager gridLayoutManager;

    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyChanged();
        }
    };

    public AutoFitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
        columnWidth = array.getDimensionPixelSize(0, 0);
        array.recycle();
        gridLayoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            gridLayoutManager.setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        notifyChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyChanged();
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        notifyChanged();
    }

    /** Shows the error view in place of the empty view. */
    public void showFailure() {
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    /** Hides the items, so that only the error or empty view shows. */
    public void clearItems() {
        setVisibility(GONE);
    }

    /** Clears a failure and shows the items again. */
    public void showContent() {
        failed = false;
        notifyChanged();
    }

    /** Shows the error view after a failure, else the empty view while there are no items, else the items. */
    public void notifyChanged() {
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (errorView != null) {
            errorView.setVisibility(failed ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(!failed && empty ? VISIBLE : GONE);
        }
        setVisibility(failed || empty ? GONE : VISIBLE);
    }
}
