/*
 * Shows a web page described by a WebViewPopupInfo in a dialog that slides in from the left, right
 * or bottom and covers a share of the screen. show() stores the dismiss listener in a static field
 * and adds the fragment by tag. onCreate reads the info from the arguments, onCreateDialog chooses
 * the animation by type, and onCreateView sizes the panel and puts a CommonWebViewFragment in it.
 * Every dismissal sends the listener the info as JSON. onDestroy clears the static listener, so
 * only one popup's listener is held at a time.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.WebViewPopupInfo;

import app.util.DimenUtils;
import app.util.JsonParser;

public class WebPopupDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface WebPopupDismissListener {

        void onDismiss(String info);

    }

    private View rootView;
    private WebViewPopupInfo popupInfo;
    private LinearLayout popupLayout;
    private CommonWebViewFragment popupFragment;
    /**
     * Shared by all instances: show replaces it, onDestroy clears it, and dismissPopup falls back
     * on it when no popup is found.
     */
    private static WebPopupDismissListener dismissListener;
    private float proportion = 0.5f;

    /**
     * If a popup is attached under the tag it is dismissed, and onDismiss then reports its JSON.
     * Otherwise the listener is told directly with an empty string, so a waiting caller gets an
     * answer either way.
     */
    public static void dismissPopup(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("WebDialogFragment");
        if (fragment instanceof WebPopupDialogFragment) {
            ((WebPopupDialogFragment) fragment).dismiss();
        } else if (dismissListener != null) {
            dismissListener.onDismiss("");
        }
    }

    private void showContent(WebViewPopupInfo popupInfo) {
        // A child found under the tag is reused after recreation; only when none exists is a new
        // page built from the info's link.
        popupFragment = (CommonWebViewFragment) getChildFragmentManager().findFragmentByTag("container_framelayout");
        if (popupFragment == null) {
            popupFragment = CommonWebViewFragment.newInstance(popupInfo.link);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.container_framelayout, popupFragment, "container_framelayout").commit();
    }

    private void applyLayout(WebViewPopupInfo popupInfo) {
        // proportion arrives as a percentage, and 0 keeps the default of half the screen. For
        // example, 25 gives 0.25: on a 1080 px wide screen, type 1 makes the panel 270 px wide
        // with an 810 px right margin, so it sits on the left. Type 2 puts the same margin on the
        // left, and type 3 applies the same split to the height for a bottom panel.
        if (this.popupInfo.proportion != 0) {
            proportion = this.popupInfo.proportion / 100.0f;
        }

        popupLayout = rootView.findViewById(R.id.popup_layout);
        // A click on the panel itself dismisses the popup, as does a click on the root through
        // onClick.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A type that is not numeric makes parseInt throw. Any number other than 1, 2 or 3 leaves
        // the layout params as they were in the layout.
        int type = Integer.parseInt(this.popupInfo.type);
        int width = DimenUtils.getInstance().getScreenWidth();
        int height = DimenUtils.getInstance().getScreenHeight();
        if (type == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupLayout.getLayoutParams();
            params.width = (int) (width * proportion);
            params.setMargins(0, 0, (int) (width * (1.0f - proportion)), 0);
            popupLayout.setLayoutParams(params);
        } else if (type == 2) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupLayout.getLayoutParams();
            params.width = (int) (width * proportion);
            params.setMargins((int) (width * (1.0f - proportion)), 0, 0, 0);
            popupLayout.setLayoutParams(params);
        } else if (type == 3) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupLayout.getLayoutParams();
            params.height =  (int) (height * proportion);
            params.setMargins(0, (int) (height * (1.0f - proportion)), 0, 0);
            popupLayout.setLayoutParams(params);
        }
    }

    public static WebPopupDialogFragment newInstance(WebViewPopupInfo vo) {
        WebPopupDialogFragment fragment = new WebPopupDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_BEAN", vo);
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(FragmentManager fm, WebViewPopupInfo vo, WebPopupDismissListener listener) {
        WebPopupDialogFragment.dismissListener = listener;
        WebPopupDialogFragment dialogFragment = WebPopupDialogFragment.newInstance(vo);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialogFragment, "WebDialogFragment");
        ft.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateDialog runs after onCreate, so popupInfo is already read from the arguments when
        // the slide animation is chosen here. The window fills the screen, with its gravity at the
        // bottom and a 0.2 dim behind it.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);

        if (popupInfo != null) {
            int type = Integer.parseInt(popupInfo.type);
            if (type == 1) {
               dialog.getWindow().setWindowAnimations(R.style.AnimPopupWebLeft);
            } else if (type == 2) {
                dialog.getWindow().setWindowAnimations(R.style.AnimPopupWebRight);
            } else if (type == 3) {
                dialog.getWindow().setWindowAnimations(R.style.AnimPopupWebBottom);
            }
        }

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Any click that reaches the root dismisses the popup, without the state-loss check that
        // dismiss() performs.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears about every dismissal, whether it came from a tap, from dismissPopup
        // or from dismiss, and receives the whole info as JSON.
        super.onDismiss(dialog);
        if (WebPopupDialogFragment.dismissListener != null) {
            WebPopupDialogFragment.dismissListener.onDismiss(JsonParser.toJson(popupInfo));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        if (getArguments() != null) {
            popupInfo = (WebViewPopupInfo) getArguments().getSerializable("EXTRA_BEAN");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.webview_popup, container, false);
        rootView.setOnClickListener(this);
        applyLayout(popupInfo);
        showContent(popupInfo);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops it from holding the listener after this popup is gone. A
        // popup shown afterwards sets its own listener through show.
        if (dismissListener != null) {
            dismissListener = null;
        }
    }

}
