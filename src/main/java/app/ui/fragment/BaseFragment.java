package app.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments (web pages, title bar, web ads, gallery pages): an androidx Fragment.
 */
public class BaseFragment extends Fragment {
}
