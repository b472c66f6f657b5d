/*
 * On click, wraps the fragment and its fragmentArgs in a new PageHolder. If that fragment is added
 * and not being removed, it runs PageLoadTask on a fresh single-thread executor, so loadPage
 * happens off the UI thread.
 */
package app.post.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

	public final class ShareClickListener implements View.OnClickListener {
	    public final PostDialogFragment fragment;
	
	    public ShareClickListener(PostDialogFragment fragment){
	        this.fragment = fragment;
	    }
	
	    @Override
	    public final void onClick(View v){
	        PostDialogFragment.PageHolder holder = new PostDialogFragment.PageHolder(fragment, fragment.fragmentArgs);
	        try{
	            PostDialogFragment f = holder.fragmentRef.get();
	            if (f != null && f.isAdded() && !f.isRemoving()){
	                ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
	                Executors.newFixedThreadPool(3);
	                new Handler(Looper.getMainLooper());
	                singleExecutor.execute(new PageLoadTask(holder, f));
	                // Shutdown still lets the queued task finish and then ends the thread, so the
	                // executor created for each click does not linger.
	                singleExecutor.shutdown();
	            }}
	        catch (Exception ignored){}
	    }
	}
