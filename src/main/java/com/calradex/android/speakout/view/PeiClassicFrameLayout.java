/*
 * A pull-to-refresh frame that installs its own PeiDefaultHeader, as both header view and UI
 * handler, in every constructor. Touch dispatch can bypass the pull gesture through
 * requestDisallowPtrDispatchTouchEvent, and exceptions from the normal dispatch are logged and
 * swallowed.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import in.srain.cube.views.ptr.PtrFrameLayout;

import app.util.LogUtil;

public class PeiClassicFrameLayout extends PtrFrameLayout {

    private PeiDefaultHeader mPtrClassicHeader;
    //判断是否分发ptr手势
    private boolean disallowInterceptTouchEvent = false;

    public PeiClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PeiClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PeiClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new PeiDefaultHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        // Registering the header as a UI handler lets it follow the pull and refresh states it
        // displays.
        addPtrUIHandler(mPtrClassicHeader);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Each gesture end clears any earlier request to stop intercepting, for this view and,
        // through the standard ViewGroup call, for its parents.
        if(e.getAction()==MotionEvent.ACTION_UP){
            requestDisallowInterceptTouchEvent(false);
        }
        // While the flag set by requestDisallowPtrDispatchTouchEvent is true, events skip the
        // pull-to-refresh handling. ACTION_UP does not reset this flag, which stays until it is
        // set false.
        if (disallowInterceptTouchEvent) {
            return dispatchTouchEventSupper(e);
        }
        try {
            return super.dispatchTouchEvent(e);
        } catch (Exception ex) {
            LogUtil.info("PeiClassicFrameLayout", "dispatchTouchEvent exceptiion= " + ex.getMessage());
            // Returning false reports the event as unhandled.
            return false;
        }
    }

    public PeiDefaultHeader getHeader() {
        return mPtrClassicHeader;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void requestDisallowPtrDispatchTouchEvent(boolean disallowPtrDispatch) {
        disallowInterceptTouchEvent = disallowPtrDispatch;
    }

    /**
     * colorRes is a color resource id, resolved against this view's context. Nothing happens if
     * the header is missing.
     */
    public void setRefreshHeaderBackground(int colorRes){
        if(mPtrClassicHeader!=null){
            mPtrClassicHeader.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

}
