/*
 * Hosts one EntryListFragment in a ViewPager2 whose tab strip is always hidden, and sets the host
 * activity's action bar title from the fragment arguments. onCreateView only finds the pager and
 * the tabs. onViewCreated runs after it and builds the adapter, chooses the title, attaches a
 * TabLayoutMediator and, when AppConfig asks for it, makes swiping less sensitive through
 * reflection. onStart and onViewCreated cast the activity to MyMainActivity, so the fragment must
 * be hosted by that activity.
 */
package app.share.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.core.AppConfig;
import app.feed.detail.EntryListFragment;
import app.notify.PrefsStore;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TabViewPagerFragment extends Fragment {

    public static final int DEFAULT_PAGE = 0;

    public ViewPager2 viewPager;
    public TabLayout tabLayout;

    public TabViewPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Pages are the Fragment instances that the caller puts into fragments. The list must be
     * filled before setAdapter, because the item count is read from it.
     */
    public static class TabPagerAdapter extends FragmentStateAdapter {

        public final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(Fragment fm) {
            super(fm);
        }

        @Override
        public @NonNull Fragment createFragment(int position) {
            // Returns the stored instance instead of creating a new one; a position outside the
            // list throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_tab_viewpager,
                container,
                false
        );

        viewPager = view.findViewById(R.id.viewPager2);
        tabLayout = view.findViewById(R.id.tabs);

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        ((MyMainActivity)requireActivity()).expandAppBar();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // show the tab shadow only for the light theme
        view.findViewById(R.id.tabShadow).setVisibility(
                PrefsStore.getThemeApp(requireContext()).equals(
                        "LIGHT"
                ) ? View.VISIBLE : View.GONE
        );

        TabPagerAdapter adapter = new TabPagerAdapter(this);

        Bundle args = requireArguments();

        // A missing "is_category" key reads as false, so the feed branch is used.
        boolean isCategory = args.getBoolean("is_category");
        if (isCategory) {
            // This changes the fragment's own arguments Bundle, which is then passed on to
            // EntryListFragment, so the refresh flag stays in both.
            args.putBoolean("is_refresh_category", true);
        }

        EntryListFragment entryListFragment = EntryListFragment.newInstance(args);
        adapter.fragments.add(entryListFragment);

        List<String> tabTitles = new ArrayList<>();

        // Position 2 wins over everything else, e.g. position 2 with is_category true still gives
        // the bookmarks string. Otherwise "cat_title" or "feed_title" is used, and a missing key
        // gives an empty title.
        String actionBarTitle = Objects.equals(
                args.getInt("position"), 2
        ) ? getString(R.string.nav_drawer_bookmarks)
            : (isCategory) ? args.getString("cat_title", "")
                : args.getString("feed_title", ""); // else is feed

        // update the tab list
        if (!TextUtils.isEmpty(actionBarTitle)) {
            // tabTitles ends up with at most this one entry, matching the single page added to the
            // adapter.
            tabTitles.add(actionBarTitle);

            MyMainActivity activity = (MyMainActivity) requireActivity();

            // update the action bar only when it exists
            if (activity.actionBar != null) {
                if (!TextUtils.isEmpty(actionBarTitle)) activity.actionBar.setTitle(actionBarTitle);
                // The subtitle is cleared on every view creation, so a subtitle set for an earlier
                // screen does not remain.
                activity.actionBar.setSubtitle("");
            }
        }

        viewPager.setAdapter(adapter);
        // The mediator is attached only when there is a title to give the tab.
        if (!tabTitles.isEmpty()) {
            new TabLayoutMediator(tabLayout, viewPager,
                    new TabTitleConfigurator(tabTitles)).attach();
        }

        // the tab strip is always hidden
        tabLayout.setVisibility(View.GONE);

        // Touch slop is the drag distance a gesture needs before the pager starts to scroll.
        // Multiplying it by 4 turns, for example, 8 px into 32 px.
        if (AppConfig.isReduceVpDragSensitivity()) {
            // raise the touch slop of the pager's RecyclerView to make swiping less sensitive
            try {
                // The pager's inner RecyclerView and its slop value are non-public fields reached
                // by name. If either lookup or access throws, the catch leaves the default slop in
                // place.
                Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                recyclerViewField.setAccessible(true);

                RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);

                Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);
                int touchSlop = (int)touchSlopField.get(recyclerView);
                touchSlopField.set(recyclerView, touchSlop * 4);

            } catch (Exception e) {
                // keep the default sensitivity
            }
        }
    }
}
