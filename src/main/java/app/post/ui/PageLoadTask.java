/*
 * Runs on the single-thread executor set up by ShareClickListener: it calls the holder's loadPage
 * and then, if the fragment is still added and its activity isn't finishing, posts PageLoadUiTask
 * with the same holder to the UI thread. Any exception, including one from loadPage, is swallowed.
 */
package app.post.ui;

import androidx.fragment.app.Fragment;

import java.util.Objects;

	public final class PageLoadTask implements Runnable {
	    public final PostDialogFragment.PageHolder holder;
	    public final PostDialogFragment fragment;
	
	    public PageLoadTask(PostDialogFragment.PageHolder holder, PostDialogFragment fragment){
	        this.holder = holder;
	        this.fragment = fragment;
	    }
	
	    @Override
	    public final void run(){
	        PostDialogFragment.PageHolder holder = this.holder;
	        Fragment f = this.fragment;
	        Objects.requireNonNull(holder);
	        try{
	            holder.loadPage();
	            if (f.isAdded() && !f.requireActivity().isFinishing()){
	                f.requireActivity().runOnUiThread(new PageLoadUiTask(holder));
	            }
	        } catch (Exception ignored){}
	    }
	}
