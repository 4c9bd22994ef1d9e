package app.ui.fragment;

import com.calradex.android.speakout.Activity.MainActivity;

/**
 * Switches tab only when getActivity() is a MainActivity. Any other host drops the request.
 */
class ChangeTabTask implements Runnable {
    final WebUiDelegate delegate;
    final int tabIndex;

    ChangeTabTask(WebUiDelegate delegate, int tabIndex) {
        this.delegate = delegate;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        if (delegate.fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) delegate.fragment.getActivity()).changeTab(tabIndex);
        }
    }
}
