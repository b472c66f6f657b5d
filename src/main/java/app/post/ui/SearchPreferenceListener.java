/*
 * Reacts to two shared-preference keys for a VideoListFragment, but only while it is added and not
 * being removed. toolbar_clicked scrolls the video list back to the top. on_interstitial_ad_closed
 * resumes a deferred action: a pending bundle wins, marking the interstitial closed and posting
 * PostOpenRunnable; otherwise a pending menu item posts OptionsMenuRunnable.
 */
package app.post.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

	public final class SearchPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener{
	    public final VideoListFragment fragment;
	
	    public SearchPreferenceListener(VideoListFragment fragment){
	        this.fragment = fragment;
	    }
	
	    @Override
	    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
	        List<String> list = Arrays.asList("toolbar_clicked", "on_interstitial_ad_closed");
	        if (fragment.isAdded() && !fragment.isRemoving() && list.contains(key)){
	            switch (key){
	                case "toolbar_clicked"           : if (fragment.videoList != null) fragment.videoList.scrollToPosition(0);   break;
	                case "on_interstitial_ad_closed" : if (fragment.pendingBundle != null && !fragment.pendingBundle.isEmpty()) {
	                    PrefsStore.setInterstitialClosed(fragment.requireContext(), true);
	                    // Both runnables are posted to the main looper with zero delay, so they
	                    // run after this callback returns rather than inside it.
	                    new Handler(Looper.getMainLooper()).postDelayed(new PostOpenRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(0));
	                } else
	                    if (fragment.pendingMenuItem != null) {
	                        new Handler(Looper.getMainLooper()).postDelayed(new OptionsMenuRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(0));
	                    }    break;
	            }}}}
