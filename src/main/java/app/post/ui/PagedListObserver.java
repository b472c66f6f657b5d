/*
 * Observer that submits each non-null PagedList to RelatedPostsFragment's postAdapter differ; null
 * lists are skipped, and nothing happens while the adapter is still null.
 */
package app.post.ui;

import androidx.paging.PagedList;
import androidx.lifecycle.Observer;
import app.ui.wordpress.video.list.PostAdapter;

import java.util.Objects;

	public final class PagedListObserver implements Observer {
	    public final RelatedPostsFragment owner;
	    public PagedListObserver(RelatedPostsFragment owner){ this.owner = owner; }
	    @Override
	    public final void onChanged(Object o){
	        RelatedPostsFragment fragment = owner;
	        PagedList pagedList = (PagedList) o;
	        // Fails fast if the observer was built without an owner.
	        Objects.requireNonNull(fragment);
	        if (pagedList != null){
	            PostAdapter postAdapter = fragment.postAdapter;
	            if (postAdapter != null) postAdapter.differ.submitList(pagedList);
	        }
	    }
	}
