/*
 * Applies the page's color to the title bar and status bar, and stores it in navigationColor.
 */
package app.ui.fragment;

import android.graphics.Color;

import app.util.StatusBarUtil;

class SetNavigationColorTask implements Runnable {
    final WebUiDelegate delegate;
    final String value;

    SetNavigationColorTask(WebUiDelegate delegate, String value) {
        this.delegate = delegate;
        this.value = value;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setBarBackgroundColor(value);
        delegate.fragment.navigationColor = value;
        // Without an activity only the status bar is skipped.
        if (delegate.fragment.getActivity() != null) {
            StatusBarUtil.setStatusBarColorAndMode(delegate.fragment.getActivity(), true, Color.parseColor(value));
        }
    }
}
