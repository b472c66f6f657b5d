package app.post.ui;

import app.ui.wordpress.video.list.RecentVideoAdapter;

import java.util.Objects;

	/**
	 * Hands each non-null paged list to the recent-video adapter. Updates are skipped while no
	 * adapter exists.
	 */
	public final class ListUpdateObserver implements b.r.s{
	    public final VideoRecentFragment owner;
	    public ListUpdateObserver(VideoRecentFragment owner){ this.owner = owner; }
	    @Override
	    public final void a(Object o){
	        VideoRecentFragment fragment = owner;
	        b.w.h_2 pagedList = (b.w.h_2) o;
	        Objects.requireNonNull(fragment);
	        if (pagedList != null){
	            RecentVideoAdapter adapter = fragment.adapter;
	            if (adapter != null) adapter.b.d(pagedList);
	        }
	    }
	}
