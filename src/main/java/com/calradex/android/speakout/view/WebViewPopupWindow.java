/*
 * A full-screen popup that slides a web page panel in from the left, right or bottom, picked by
 * the numeric type in WebViewPopupInfo. The four-argument constructor inflates webview_popup,
 * sizes the panel inside it, configures the window, then places a CommonWebViewFragment for the
 * link into container_framelayout of the hosting BaseActivity. A click on the panel layout, or a
 * release outside its left, right or bottom edge, dismisses the popup. After construction, open it
 * with show(anchor).
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calradex.android.speakout.Activity.BaseActivity;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.WebViewPopupInfo;

import adapter.WebViewPopupAdapter;

import app.ui.fragment.CommonWebViewFragment;

import app.util.DimenUtils;

/**
 * webview popup
 */
public class WebViewPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private AdapterView.OnItemClickListener myOnItemClickListener;
    private View myMenuView;
    private Context myContext;

    /**
     * myWidth drives every panel size and margin in initWidget.
     */
    private int myWidth;
    private int myHeight;
    private int myType;
    private WebViewPopupAdapter adapter;
    private LayoutInflater inflater = null;
    private LinearLayout popupLL;
    /**
     * Share of the width a side panel takes; the rest becomes the margin on the opposite side.
     */
    private static final float WIDTH_PERCENT = 0.65f;
    private CommonWebViewFragment webViewFragment;

    public WebViewPopupWindow(Context context) {

    }

    /**
     * The context must be a BaseActivity. A fragment already tagged "container_framelayout" is
     * reused only when it shows popupInfo.link; otherwise a new one is created for the link.
     */
    private void initFragment(WebViewPopupInfo popupInfo) {

        webViewFragment = (CommonWebViewFragment) ((BaseActivity) myContext).getSupportFragmentManager().findFragmentByTag("container_framelayout");
        // TextUtils.equals also counts two null links as equal, so that case reuses the found
        // fragment.
        if (null == webViewFragment
                || !TextUtils.equals(popupInfo.link, webViewFragment.getArguments().getString("WEB_URL"))) {
            webViewFragment = CommonWebViewFragment.newInstance(popupInfo.link);
        }
        ((BaseActivity) myContext).getSupportFragmentManager().beginTransaction().replace(R.id.container_framelayout, webViewFragment, "container_framelayout").commit();

    }

    /**
     * Must run after myMenuView is inflated and before setPopup, whose touch listener reads
     * popupLL's bounds.
     */
    private void initWidget(WebViewPopupInfo popupInfo) {
        popupLL = myMenuView.findViewById(R.id.popup_layout);
        popupLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // type 1-左，2-右，3-底部
        if (myType == WebViewPopupInfo.TYPE_LEFT) {
            // Left panel: for a 1080 px width it is 702 px wide with a 378 px right margin, so it
            // sits against the left edge.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupLL.getLayoutParams();
            params.width = (int) (myWidth * WIDTH_PERCENT);
            params.setMargins(0, 0, (int) (myWidth * (1 - WIDTH_PERCENT)), 0);
            popupLL.setLayoutParams(params);
        } else if (myType == WebViewPopupInfo.TYPE_RIGHT) {
            // Right panel: the same 702 px width for 1080 px, but the 378 px margin is on the
            // left, pushing it to the right edge.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupLL.getLayoutParams();
            params.width = (int) (myWidth * WIDTH_PERCENT);
            params.setMargins((int) (myWidth * (1 - WIDTH_PERCENT)), 0, 0, 0);
            popupLL.setLayoutParams(params);
        } else if (myType == WebViewPopupInfo.TYPE_BOTTOM) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupLL.getLayoutParams();
            params.width = (int) (myWidth * (1 - WIDTH_PERCENT));
            params.setMargins(0, (int) (myWidth * (1 - WIDTH_PERCENT)), 0, 0);
            popupLL.setLayoutParams(params);
        }
    }

    private void setPopup() {
        this.setContentView(myMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup, not the window beneath it, receives key input.
        this.setFocusable(true);

        // type 1-左，2-右，3-底部
        if (myType == WebViewPopupInfo.TYPE_LEFT) {
            this.setAnimationStyle(R.style.AnimPopupWebLeft);
        } else if (myType == WebViewPopupInfo.TYPE_RIGHT) {
            this.setAnimationStyle(R.style.AnimPopupWebRight);
        } else if (myType == WebViewPopupInfo.TYPE_BOTTOM) {
            this.setAnimationStyle(R.style.AnimPopupWebBottom);
        }

        // Half-transparent black fills the area around the panel.
        this.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        myMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Read on every event, so the check uses the panel's current laid-out bounds.
                int bottom = popupLL.getBottom();
                int left = popupLL.getLeft();
                int right = popupLL.getRight();
                System.out.println("--popupLL.getBottom()--:" + popupLL.getBottom());

                int y = (int) event.getY();
                int x = (int) event.getX();
                // Only the release is checked, so a press outside that ends inside keeps the popup
                // open; a release below the panel or beside it dismisses.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((y > bottom) || (x < left) || (x > right)) {
                        System.out.println("---点击位置在列表下方--");
                        dismiss();
                    }
                }
                // Every touch is consumed, wherever it lands.
                return true;
            }
        });
    }

    @Override
    public void onDismiss() {
    }

    public void show(View view) {
        // Opens under the anchor view with no offset; the size set in setPopup is MATCH_PARENT.
        showAsDropDown(view, 0, 0);
    }

    /**
     * @param popupInfo 弹框配置，type 决定弹出方向
     */
    public WebViewPopupWindow(Context context, WebViewPopupInfo popupInfo) {
        // Uses the full screen size from DimenUtils as the popup size.
        this(context, DimenUtils.getInstance().getScreenWidth(), DimenUtils.getInstance().getScreenHeight(), popupInfo);
    }

    public WebViewPopupWindow(Context context, int width, int height, WebViewPopupInfo popupInfo) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myMenuView = inflater.inflate(R.layout.webview_popup, null);

        this.myContext = context;
        this.myWidth = width;
        this.myHeight = height;
        // type must be a decimal string, or Integer.parseInt throws NumberFormatException; a value
        // matching none of the three types leaves the layout's own panel size and no animation
        // style set here.
        this.myType = Integer.parseInt(popupInfo.type);

        initWidget(popupInfo);
        setPopup();

        // Runs last, once the view and window are set up; the context must be a BaseActivity for
        // the cast inside.
        initFragment(popupInfo);
    }


}
