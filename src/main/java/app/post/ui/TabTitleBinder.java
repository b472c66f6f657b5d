package app.post.ui;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

	/**
	 * Maps a tab position to its title. The list needs one entry for every tab position, or get
	 * throws.
	 */
	public final class TabTitleBinder implements c.i.b.f.z.e_2.b_2 {
	    public final List tabTitles;
	    public TabTitleBinder(List tabTitles){ this.tabTitles = tabTitles; }
	
	    @Override
	    public final void a(TabLayout.g_2 tab, int position) {
	        tab.a((CharSequence) tabTitles.get(position));
	    }
	}
