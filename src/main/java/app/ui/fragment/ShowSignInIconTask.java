/*
 * Shows the sign-in icon and sends its taps to the page through SignInClickListener.
 */
package app.ui.fragment;

class ShowSignInIconTask implements Runnable {
    final WebUiDelegate delegate;

    ShowSignInIconTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setSignVisible(true);
        delegate.fragment.titleBarFragment.setSignClickListener(new SignInClickListener(this));
    }
}
