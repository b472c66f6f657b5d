/*
 * Tab configuration strategy that sets each tab's text to the title at the same position; the list
 * needs an entry for every pager position, or get throws.
 */
package app.post.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

	public final class TabTitleBinder implements TabLayoutMediator.TabConfigurationStrategy {
	    public final List tabTitles;
	    public TabTitleBinder(List tabTitles){ this.tabTitles = tabTitles; }
	
	    @Override
	    public final void onConfigureTab(TabLayout.Tab tab, int position) {
	        tab.setText((CharSequence) tabTitles.get(position));
	    }
	}
