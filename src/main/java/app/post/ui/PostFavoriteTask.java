/*
 * First half of the favorite-icon update: it looks up the favorite record for the post_id argument
 * through the application repository, on whatever thread runs this task. It then posts
 * FavoriteIconTask to the UI thread with that record or null.
 */
package app.post.ui;

import androidx.fragment.app.Fragment;

import com.garnetec.app.MyApplication;

import app.model.timing.bucket.TimingBucketD;

import java.util.Objects;

	public final class PostFavoriteTask implements Runnable {
	    public final PostDialogFragment.PostHolder holder;
	    public final PostDialogFragment fragment;
	
	    public PostFavoriteTask(PostDialogFragment.PostHolder holder, PostDialogFragment fragment){
	        this.holder = holder;
	        this.fragment = fragment;
	    }
	
	    @Override
	    public final void run(){
	        Objects.requireNonNull(this.holder);
	        // Stays null when the fragment is gone or the lookup throws, so the icon then shows
	        // the post as not a favorite.
	        TimingBucketD post = null;
	        try{
	            PostDialogFragment f = this.holder.fragmentRef.get();
	            if (f != null && f.isAdded() && !f.isRemoving()){
	                post = ((MyApplication)f.requireContext().getApplicationContext()).getRepository().getFavorite(this.holder.args.getInt("post_id"));
	            }
	        } catch (Exception ignored){}
	
	        try{
	            Fragment f = this.fragment;
	            // The UI task is posted only while the fragment is added and its activity isn't
	            // finishing; failures here are swallowed as well.
	            if (f.isAdded() && !f.requireActivity().isFinishing()){
	                f.requireActivity().runOnUiThread(new FavoriteIconTask(this.holder, post));
	            }
	        } catch (Exception ignored){}
	    }
	}
