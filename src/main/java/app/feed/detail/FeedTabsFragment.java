/*
 * Hosts a tabbed pager whose tab pages are loaded off the main thread by TabsLoadTask.
 * onViewCreated sets the theme-dependent tab shadow, optionally enlarges the pager's touch slop,
 * attaches the tab listener and starts that load. A preference listener is registered in onResume
 * and unregistered in onDestroyView. The menu offers an entry search screen, and remote config
 * controls whether its button is visible.
 */
package app.feed.detail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.core.AppConfig;
import app.notify.PrefsStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.android.material.tabs.TabLayout;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.feed.EntrySearchActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

public class FeedTabsFragment extends Fragment {

  public ViewPager2 viewPager;
  public TabLayout tabLayout;

  /**
   * Built once per fragment instance, so the same listener object is registered in onResume and
   * unregistered in onDestroyView.
   */
  public final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new TabsPrefListener(this);
  /**
   * Only reselection does anything: tapping the current tab again flips a stored preference
   * through PrefsStore.
   */
  public final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
    @Override public void onTabReselected(TabLayout.Tab tab) {
      PrefsStore.toggleToolbarClicked(requireContext());
    }

    @Override public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override public void onTabUnselected(TabLayout.Tab tab) {
    }
  };

  /**
   * Loading runs only while the fragment is added and not being removed. It uses a fresh
   * single-thread executor that is shut down right after submitting, so its thread ends once
   * TabsLoadTask finishes. Exceptions here are swallowed.
   */
  public final void loadData() {
    FragmentRef fragmentRef = new FragmentRef(this);
    try {
      FeedTabsFragment fragment = fragmentRef.ref.get();
      if (fragment != null && fragment.isAdded()) {
        if (!fragment.isRemoving()) {
          ExecutorService executor = Executors.newSingleThreadExecutor();
          Executors.newFixedThreadPool(3);
          new Handler(Looper.getMainLooper());
          executor.execute(new TabsLoadTask(fragmentRef, fragment));
          executor.shutdown();
        }
      }
    } catch (Exception ignored) {
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
    inflater.inflate(R.menu.menu_entry_list, menu);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
    viewPager = root.findViewById(R.id.viewPager2);
    tabLayout = root.findViewById(R.id.tabs);
    return root;
  }

  @Override public void onDestroyView() {
    // Pairs with the registration in onResume; the tab listener is removed so the old TabLayout no
    // longer calls into this fragment.
    PrefsStore.unregisterPreferenceListener(requireContext(), prefListener);
    if (tabLayout != null) {
      tabLayout.removeOnTabSelectedListener(tabListener);
    }
    super.onDestroyView();
  }

  @Override public boolean onOptionsItemSelected(@NotNull MenuItem item) {
    final int itemId = item.getItemId();
    // Opens the entry search screen as a separate activity; other items fall through to the
    // default handling.
    if (itemId == R.id.action_entry_search) {
      Intent intent = new Intent();
      intent.setClass(this.requireContext(), EntrySearchActivity.class);
      intent.setFlags(65536);
      this.requireActivity().startActivity(intent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem searchItem = menu.findItem(R.id.action_entry_search);
    if (searchItem != null) {
      // Visibility follows the remote config flag each time the menu is prepared.
      searchItem.setVisible(FirebaseRemoteConfig.getInstance().getBoolean("is_show_feed_search_button"));
    }
  }

  @Override public void onResume() {
    super.onResume();
    PrefsStore.registerPreferenceListener(requireContext(), prefListener);
  }

  @Override public void onStart() {
    // The host must be MyMainActivity, or the cast below throws; the app bar is expanded every
    // time the screen starts.
    super.onStart();
    ((MyMainActivity) this.requireActivity()).expandAppBar();
  }

  @Override public void onViewCreated(View root, Bundle savedInstanceState) {
    super.onViewCreated(root, savedInstanceState);
    final String theme = PrefsStore.getThemeApp(requireContext());
    // The shadow under the tabs shows only for the theme value LIGHT; any other value hides it.
    final boolean isLightTheme = theme.equals("LIGHT");
    root.findViewById(R.id.tabShadow).setVisibility(isLightTheme ? View.VISIBLE : View.GONE);
    if (AppConfig.isReduceVpDragSensitivity()) {
      // Make horizontal swipes less sensitive by enlarging the pager's inner touch slop
      try {
        // Reads ViewPager2's private RecyclerView and quadruples its touch slop. Example: a slop
        // of 8 px becomes 32 px, so a drag must travel four times farther before paging starts. If
        // either private field is missing, the exception is swallowed and the default sensitivity
        // stays.
        Field fieldRecyclerView = ViewPager2.class.getDeclaredField("mRecyclerView");
        fieldRecyclerView.setAccessible(true);
        RecyclerView recyclerView = (RecyclerView) fieldRecyclerView.get(viewPager);

        Field fieldTouchSlop = RecyclerView.class.getDeclaredField("mTouchSlop");
        fieldTouchSlop.setAccessible(true);
        int touchSlop = (int) fieldTouchSlop.get(recyclerView);
        fieldTouchSlop.set(recyclerView, touchSlop * 4);
      } catch (Exception ignored) {
      }
    }
    // Added here and removed in onDestroyView; loadData then starts the background tab load.
    tabLayout.addOnTabSelectedListener(tabListener);
    loadData();
  }

  /**
   * Holds the fragment weakly, so code given only this holder finds null once the fragment has
   * been collected.
   */
  public static class FragmentRef {
    public final WeakReference<FeedTabsFragment> ref;

    public FragmentRef(FeedTabsFragment fragment) {
      this.ref = new WeakReference<>(fragment);
    }
  }

  /**
   * Adapter over a mutable list: each position returns the fragment stored at that index, and the
   * item count is the list size, so the list must be filled before the pager relies on it.
   */
  public static class TabsPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments = new ArrayList<>();

    public TabsPagerAdapter(Fragment fragment) {
      super(fragment);
    }

    @Override public Fragment createFragment(int position) {
      return fragments.get(position);
    }

    @Override public int getItemCount() {
      return fragments.size();
    }
  }
}
