/*
 * Calls updateVideoData on the VideoTabsFragment when module_video_json_version or
 * youtube_api_base_url changes, provided the fragment is added, not detached and not being
 * removed.
 */
package app.post.ui;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

	public final class TabPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener{
	    public final VideoTabsFragment fragment;
	
	    public TabPreferenceListener(VideoTabsFragment fragment){
	        this.fragment = fragment;
	    }
	
	    @Override
	    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
	        List<String> list = Arrays.asList("module_video_json_version", "youtube_api_base_url");
	        if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving() && list.contains(key)){
	            switch (key){
	                // This case falls through to the next one, so both keys take the same path.
	                case "youtube_api_base_url"      :
	                case "module_video_json_version" : fragment.updateVideoData();
	            }}}}
