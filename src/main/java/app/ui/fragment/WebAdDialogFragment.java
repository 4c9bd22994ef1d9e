/*
 * Shows a web ad in a centered dialog that cannot be cancelled, with the content box sized as a
 * fraction of the screen. show() builds the fragment through newInstance and adds it by tag.
 * onCreate reads the URL, load type and ratios back from the arguments. onCreateView then wires
 * the close button and places a WebAdFragment in the container. Tapping the ad reports onClick and
 * dismisses the dialog; the close button dismisses first and then reports onClose.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calradex.android.speakout.R;

import app.util.DimenUtils;

public class WebAdDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface WebAdDialogListener {
        void onClose();
        void onClick(View view);
    }

    private String url;
    private int loadType;
    private View rootView;
    private FrameLayout containerLayout;
    private WebAdFragment webFragment;

    /**
     * Default width and height fractions, used whenever the arguments carry no ratio.
     * WebAdFragment uses the same defaults, so its rounded corners match this container.
     */
    private float widthRatio = 0.75f;
    private float heightRatio = 0.55f;
    private ImageView closeButton;
    private WebAdDialogListener listener;
    /**
     * A child found under the tag is reused, because the child manager restores it after
     * recreation. Only a newly built child receives the click callback. The container's params are
     * cast to LinearLayout.LayoutParams, so its parent in the layout must be a LinearLayout. Width
     * and height are the pixel sizes DimenUtils derives from the two ratios.
     */
    private void loadWebFragment(String url) {
        webFragment = (WebAdFragment) getChildFragmentManager().findFragmentByTag("container_framelayout");
        if (webFragment == null) {
            webFragment = WebAdFragment.newInstance(url, loadType, widthRatio, heightRatio, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal happens only when a listener exists; with no listener an ad tap
                    // leaves the dialog open.
                    if (listener != null) {
                        listener.onClick(v);
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
        containerLayout = rootView.findViewById(R.id.container_framelayout);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
        linearParams.height = DimenUtils.getInstance().getHeightByRatio(heightRatio);
        linearParams.width = DimenUtils.getInstance().getWidthByRatio(widthRatio);
        containerLayout.setLayoutParams(linearParams);
        getChildFragmentManager().beginTransaction().replace(containerLayout.getId(), webFragment, "container_framelayout").commit();
    }

    /**
     * The listener is kept only in a field and never in the arguments, so an instance the system
     * rebuilds from its arguments has no listener.
     */
    public static WebAdDialogFragment newInstance(String url, int loadType, float widthRatio, float heightRatio, WebAdDialogListener listener) {
        WebAdDialogFragment fragment = new WebAdDialogFragment();
        fragment.widthRatio = widthRatio;
        fragment.heightRatio = heightRatio;
        fragment.listener = listener;
        Bundle args = new Bundle();
        // The String is stored with putSerializable, but onCreate still reads it back with
        // getString under the same key.
        args.putSerializable("EXTRA_BEAN", url);
        args.putInt("EXTRA_LOAD_TYPE", loadType);
        args.putFloat("EXTRA_WIDTH_RATIO", widthRatio);
        args.putFloat("EXTRA_HEIGHT_RATIO", heightRatio);
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(FragmentManager fm, String url, int loadType, float widthRatio, float heightRatio, WebAdDialogListener listener) {
        WebAdDialogFragment dialogFragment = WebAdDialogFragment.newInstance(url, loadType, widthRatio, heightRatio, listener);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialogFragment, "WebAdDialogFragment");
        ft.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window fills the screen with a transparent background and a 0.2 dim behind it, so
        // the sized container floats centered over a lightly dimmed screen. Back presses and
        // outside touches are both disabled, which leaves the close button and an ad tap as the
        // only ways out.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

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
        if (v == closeButton) {
            // Dismisses first and then reports onClose. Clicks on any other view, including the
            // root, are ignored.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called here in
        // onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        if (getArguments() != null) {
            url = getArguments().getString("EXTRA_BEAN");
            loadType = getArguments().getInt("EXTRA_LOAD_TYPE");
            widthRatio = getArguments().getFloat("EXTRA_WIDTH_RATIO", widthRatio);
            heightRatio = getArguments().getFloat("EXTRA_HEIGHT_RATIO", heightRatio);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.webview_half_dialog, container, false);
        // The root click listener lands in onClick, which only acts on the close button, so
        // tapping outside the ad box has no effect.
        rootView.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.close_web_view);
        closeButton.setOnClickListener(this);
        loadWebFragment(url);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
