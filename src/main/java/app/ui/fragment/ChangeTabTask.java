package app.ui.fragment;

import com.calradex.android.speakout.Activity.MainActivity;

/**
 * Switches tab only when n() is a MainActivity. Any other host drops the request.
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
        if (delegate.fragment.n() instanceof MainActivity) {
            ((MainActivity) delegate.fragment.n()).changeTab(tabIndex);
        }
    }
}
