/*
 * Click listener that asks RelatedPostsFragment's view model to enqueue another load-more; clicks
 * do nothing while the view model is null.
 */
package app.post.ui;

import android.view.View;

import app.video.viewmodel.RelatedPostViewModel;

	public final class RetryClickListener implements View.OnClickListener{
	    public final RelatedPostsFragment owner;
	    public RetryClickListener(RelatedPostsFragment owner){ this.owner = owner; }
	
	    @Override
	    public final void onClick(View v){
	        RelatedPostViewModel viewModel = owner.viewModel;
	        if (viewModel != null) viewModel.enqueueLoadMore();
	    }
	}
