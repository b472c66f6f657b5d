package app.ui;

import androidx.fragment.app.Fragment;

/**
 * The one empty tab of a module screen that has no categories.
 */
public class PlaceholderFragment extends Fragment {
}
