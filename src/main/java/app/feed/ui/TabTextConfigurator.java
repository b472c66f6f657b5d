package app.feed.ui;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public final class TabTextConfigurator implements c.i.b.f.z.e_2.b_2 {

    public final List titles;

    public TabTextConfigurator(List titles) {
        this.titles = titles;
    }

    @Override
    public void a(TabLayout.g_2 tab, int position) {
        // position must be below titles.size(). The builder adds one title per page.
        tab.a((CharSequence) titles.get(position));
    }
}
