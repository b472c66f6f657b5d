/*
 * Tab configuration strategy for TabLayoutMediator that labels each tab with the string at the
 * same index of the titles list.
 */
package app.feed.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import androidx.annotation.NonNull;

public final class TabTextConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public final List titles;

    public TabTextConfigurator(List titles) {
        this.titles = titles;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The titles list must have an entry for every pager position; TabAdapterBuildRunnable
        // fills it in step with the fragments.
        tab.setText((CharSequence) titles.get(position));
    }
}
