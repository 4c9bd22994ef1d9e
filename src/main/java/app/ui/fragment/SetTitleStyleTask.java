/*
 * Applies a TitleStyle object from the page to the title-bar text, on the fragment's handler.
 */
package app.ui.fragment;

import com.calradex.android.speakout.model.navigationbar.TitleStyle;

class SetTitleStyleTask implements Runnable {
    final WebUiDelegate delegate;
    final TitleStyle style;

    SetTitleStyleTask(WebUiDelegate delegate, TitleStyle style) {
        this.delegate = delegate;
        this.style = style;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setTitleStyle(style);
    }
}
