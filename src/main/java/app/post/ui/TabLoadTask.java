/*
 * First stage of the tab setup: reads every labeled entry from the repository database's
 * labeledEntryDao, then posts TabContentTask with them to the UI thread. If the fragment is gone
 * or the read throws, posts stays null and TabContentTask receives null.
 */
package app.post.ui;

import com.garnetec.app.MyApplication;

import app.data.model.LabeledEntry;

import java.util.List;
import java.util.Objects;

	public final class TabLoadTask implements Runnable {
	    public final VideoTabsFragment.FragmentHolder holder;
	    public final VideoTabsFragment fragment;
	    public TabLoadTask(VideoTabsFragment.FragmentHolder holder, VideoTabsFragment fragment){
	        this.holder = holder;
	        this.fragment = fragment;
	    }
	    @Override
	    public final void run(){
	        Objects.requireNonNull(this.holder);
	        List<LabeledEntry> posts = null;
	        try{
	            VideoTabsFragment f = this.holder.fragmentRef.get();
	            if (f != null && f.isAdded() && !f.isRemoving()){
	                posts = ((MyApplication) f.requireContext().getApplicationContext()).getRepository().database.labeledEntryDao().getAll();
	            }
	        } catch (Exception ignored){}
	
	        try{
	            VideoTabsFragment f = this.fragment;
	            // The UI task is posted only while the fragment is added and its activity isn't
	            // finishing; failures here are swallowed too.
	            if (f.isAdded() && !f.requireActivity().isFinishing()){
	                f.requireActivity().runOnUiThread(new TabContentTask(this.holder, posts));
	            }
	        }
	        catch (Exception ignored){}
	    }
	}
