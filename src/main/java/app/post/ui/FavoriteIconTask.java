/*
 * UI-thread step that follows PostFavoriteTask's lookup and sets the favorite button's icon: a
 * filled heart when a favorite record was found, an outline when post is null. The fragment comes
 * from the holder's fragmentRef and is used only while it is added and not being removed, and
 * every exception is swallowed, so the icon stays unchanged on failure.
 */
package app.post.ui;

import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.garnetec.app.R;

import app.model.timing.bucket.TimingBucketD;

import java.util.Objects;

	public final class FavoriteIconTask implements Runnable {
	    public final PostDialogFragment.PostHolder holder;
	    public final TimingBucketD post;
	
	    public FavoriteIconTask(PostDialogFragment.PostHolder holder, TimingBucketD post){
	        this.holder = holder;
	        this.post = post;
	    }
	
	    @Override
	    public final void run(){
	        Objects.requireNonNull(this.holder);
	        try{
	            PostDialogFragment f = this.holder.fragmentRef.get();
	            if (f != null && f.isAdded() && !f.isRemoving()){
	                // Filled heart when the post is already a favorite
	                Drawable drawable;
	                if (this.post != null) {
	                    drawable = AppCompatResources.getDrawable(f.requireContext(), R.drawable.ic_favorite_24dp);
	                } else {
	                    drawable = AppCompatResources.getDrawable(f.requireContext(), R.drawable.ic_favorite_outline_24dp);
	                }
	                // A null drawable leaves the current icon in place; both variants are tinted
	                // white before being set.
	                if (drawable != null){
	                    drawable.setTint(ContextCompat.getColor(f.requireContext(), android.R.color.white));
	                    f.favoriteButton.setImageDrawable(drawable);
	                }}}
	        catch (Exception ignored){}
	    }
	}
