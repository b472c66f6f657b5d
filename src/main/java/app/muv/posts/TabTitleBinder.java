/*
 * Gives TabLayoutMediator each tab's label by position from a title list that TabsBuildRunnable
 * builds.
 */
package app.muv.posts;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public final class TabTitleBinder implements TabLayoutMediator.TabConfigurationStrategy {
    public final List<String> titles;

    public TabTitleBinder(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The list needs one title per page; an index outside the list makes get throw
        // IndexOutOfBoundsException.
        tab.setText(titles.get(position));
    }
}
