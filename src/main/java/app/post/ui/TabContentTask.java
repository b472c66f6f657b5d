/*
 * Second stage of the video tab setup: TabLoadTask reads the labeled entries and posts this task,
 * which turns them into a VideoPagerAdapter. It binds that adapter to the fragment's ViewPager and
 * attaches tab titles through TabLayoutMediator and TabTitleBinder. Work runs only while the
 * fragment from the holder's fragmentRef is added and not being removed, and any exception
 * silently ends the task.
 */
package app.post.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garnetec.app.R;

import app.data.model.LabeledEntry;
import app.share.ui.EmptyStateFragment;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

	/**
	 * Runs on the UI thread. It builds one pager page per entry labeled video_wordpress or
	 * video_youtube, plus a title for each such entry.
	 */
	public final class TabContentTask implements Runnable{
	    public final VideoTabsFragment.FragmentHolder holder;
	    /**
	     * Raw list of LabeledEntry; null when TabLoadTask could not read it.
	     */
	    public final List posts;
	    public TabContentTask(VideoTabsFragment.FragmentHolder holder, List posts){
	        this.holder = holder;
	        this.posts = posts;
	    }
	    @Override
	    public final void run(){
	        Objects.requireNonNull(this.holder);
	        try{
	            VideoTabsFragment f = this.holder.fragmentRef.get();
	            if (f != null && f.isAdded() && !f.isRemoving()){
	                List<String> titles = new ArrayList<>();
	                VideoTabsFragment.VideoPagerAdapter adapter = new VideoTabsFragment.VideoPagerAdapter(f);
	                // Keeps the last YouTube page created, so the visibility check at the end can
	                // tell whether any YouTube entry was seen.
	                app.video.list.VideoListFragment youtubeFragment = null;
	                if (posts != null && !posts.isEmpty()){
	                    for (LabeledEntry post : (List<LabeledEntry>) posts){
	                        if (post.subModuleId.equals("video_wordpress")){
	                            Bundle bundle = new Bundle();
	                            // A WordPress page gets the entry's id plus its include and
	                            // exclude category strings.
	                            bundle.putInt("module_id", post.id);
	                            bundle.putString("cat_id", post.include);
	                            bundle.putString("cat_id_exclude", post.exclude);
	                            Fragment fragment = new VideoListFragment();
	                            fragment.setArguments(bundle);
	                            adapter.fragments.add(fragment);
	                        } else
	                        if (post.subModuleId.equals("video_youtube")){
	                            // A YouTube page gets kind_id, unique_id and is_channel taken from
	                            // the entry.
	                            int kindId = post.id;
	                            String uniqueId = post.uniqueId;
	                            int isChannel = post.isChannel;
	                            youtubeFragment = new app.video.list.VideoListFragment();
	                            Bundle bundle = new Bundle();
	                            bundle.putInt("kind_id", kindId);
	                            bundle.putString("unique_id", uniqueId);
	                            bundle.putInt("is_channel", isChannel);
	                            youtubeFragment.setArguments(bundle);
	                            adapter.fragments.add(youtubeFragment);
	                        } else continue;
	                        String label = "";
	                        // A missing title leaves the tab label blank, and "For You" in any
	                        // letter case is swapped for the localized string.
	                        if (!TextUtils.isEmpty(post.title)){
	                            label = post.title;
	                            if (label.equalsIgnoreCase("For You")) label = f.getString(R.string.title_for_you);
	                        }
	                        titles.add(label);
	                    }}
	                // When the adapter reports no pages, for example for a null list or only other
	                // kinds, a single EmptyStateFragment with a blank title keeps the pager from
	                // being empty.
	                if (adapter.getItemCount() == 0){
	                    EmptyStateFragment emptyFragment = new EmptyStateFragment();
	                    adapter.fragments.add(emptyFragment);
	                    titles.add("");
	                }
	                f.viewPager.setAdapter(adapter);
	                // TabTitleBinder gives the tab at position i the text titles[i].
	                if (!titles.isEmpty()) new TabLayoutMediator(f.tabLayout, f.viewPager, new TabTitleBinder(titles)).attach();
	                // A single YouTube tab still shows the tab bar
	                if (f.tabLayout.getTabCount() > 1){
	                    // Two WordPress entries give 2 tabs and a visible bar; one WordPress entry
	                    // hides it; one YouTube entry keeps it visible through the check below.
	                    f.tabLayout.setVisibility(View.VISIBLE);
	                } else
	                if (youtubeFragment != null){
	                    f.tabLayout.setVisibility(View.VISIBLE);
	                } else {
	                    f.tabLayout.setVisibility(View.GONE);
	                }}}
	        catch (Exception ignored){}
	    }
	}
