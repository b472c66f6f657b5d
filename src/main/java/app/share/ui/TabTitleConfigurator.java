/*
 * Supplies TabLayoutMediator with tab labels. Each tab gets the title at the same index in the
 * list, so the list must have an entry for every position.
 */
package app.share.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public final class TabTitleConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final List titles;

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        List titles = this.titles;
        tab.setText((CharSequence) titles.get(position));
    }

    public TabTitleConfigurator(List titles) {
        this.titles = titles;
    }
}
