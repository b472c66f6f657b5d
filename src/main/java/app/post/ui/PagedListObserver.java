package app.post.ui;

import app.ui.wordpress.video.list.PostAdapter;

import java.util.Objects;

	/**
	 * Hands each non-null paged list to the related-post adapter. Updates are skipped while no
	 * adapter exists.
	 */
	public final class PagedListObserver implements b.r.s{
	    public final RelatedPostsFragment owner;
	    public PagedListObserver(RelatedPostsFragment owner){ this.owner = owner; }
	    @Override
	    public final void a(Object o){
	        RelatedPostsFragment fragment = owner;
	        b.w.h_2 pagedList = (b.w.h_2) o;
	        Objects.requireNonNull(fragment);
	        if (pagedList != null){
	            PostAdapter postAdapter = fragment.postAdapter;
	            if (postAdapter != null) postAdapter.b.d(pagedList);
	        }
	    }
	}
