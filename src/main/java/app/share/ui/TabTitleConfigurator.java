package app.share.ui;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Labels each tab with the title at the same index; titles needs an entry for every tab, or get
 * throws.
 */
public final class TabTitleConfigurator implements c.i.b.f.z.e_2.b_2 {
    public final List titles;

    @Override
    public final void a(TabLayout.g_2 tab, int position) {
        List titles = this.titles;
        int selectedTab = TabViewPagerFragment.selectedTab;
        tab.a((CharSequence) titles.get(position));
    }

    public TabTitleConfigurator(List titles) {
        this.titles = titles;
    }
}
