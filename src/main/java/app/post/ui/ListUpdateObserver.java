/*
 * Observer that hands each non-null PagedList to the VideoRecentFragment adapter's differ via
 * submitList; null lists are ignored, and so are updates that arrive while the adapter is still
 * null.
 */
package app.post.ui;

import androidx.paging.PagedList;
import androidx.lifecycle.Observer;
import app.ui.wordpress.video.list.RecentVideoAdapter;

import java.util.Objects;

	public final class ListUpdateObserver implements Observer {
	    public final VideoRecentFragment owner;
	    public ListUpdateObserver(VideoRecentFragment owner){ this.owner = owner; }
	    @Override
	    public final void onChanged(Object o){
	        VideoRecentFragment fragment = owner;
	        PagedList pagedList = (PagedList) o;
	        Objects.requireNonNull(fragment);
	        if (pagedList != null){
	            RecentVideoAdapter adapter = fragment.adapter;
	            if (adapter != null) adapter.differ.submitList(pagedList);
	        }
	    }
	}
