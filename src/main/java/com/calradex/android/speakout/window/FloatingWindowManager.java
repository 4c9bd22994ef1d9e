/*
 * Shows a draggable floating icon for the currently playing item as a system overlay window, plus
 * a fixed cancel bar window anchored to the bottom-right corner. show checks the playing item, the
 * enabled flag and overlay permission, then addWindows inflates both views, installs the touch
 * handling and adds both windows to the window manager. Dragging moves the icon and starts the
 * cancel bar's animation. Releasing near the bottom-right corner disables the flag and removes
 * both windows; releasing elsewhere slides the icon to the nearer side edge. A tap without a drag
 * opens the playing item's target, and one shared instance holds all window state.
 */
package com.calradex.android.speakout.window;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.SongEntity;
import com.calradex.android.speakout.view.CustomCancelView;

import api.ImageLoader;

import app.zalverex.FlagHolder;

import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.ScreenUtil;

import helper.OverlayPermissionHelper;

import app.AppContext;
import app.DisplayOptions;

public class FloatingWindowManager {
    /**
     * Set by addWindows and cleared by removeWindows; while it is non-null, addWindows refuses to
     * add a second pair of windows.
     */
    private WindowManager windowManager;
    private View floatView;
    /**
     * Layout for the icon window with LEFT|TOP gravity, so x and y are the icon's top-left corner
     * in pixels; the touch handler and the snap animation write into it, and updateFloatPosition
     * pushes it to the window.
     */
    private WindowManager.LayoutParams floatParams;
    private CustomCancelView cancelView;
    private WindowManager.LayoutParams cancelParams;
    private View cancelBarView;
    /**
     * True once the cancel bar's animation has been started during a drag, so it starts only once
     * per drag and is reversed when the icon is released outside the cancel area.
     */
    private boolean cancelAnimating;

    /**
     * Created lazily by the holder class, so every caller shares one set of windows and state.
     */
    public static FloatingWindowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Called when the icon should be shown but overlay permission is missing.
     */
    interface OverlayCallback {
        void onOverlayUnavailable();
    }

    private FloatingWindowManager() {}
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();
    }

    /**
     * Needs windowManager to be set already, because the listener's field initializers read the
     * display size when the listener is built.
     */
    private void setupTouchListener(Context context){

        // The click fires only when onTouch returns false for the release, that is, after a tap
        // with no move.
        floatView.setOnClickListener(FloatingWindowManager::onFloatClick);

        floatView.setOnTouchListener(new View.OnTouchListener() {
            boolean isMove = false;// 标记是否移动了
            int statusBarHeight = 0;
            int downX;
            int downY;
            // Screen size is read when the listener is built and again at the start of every drag,
            // so a rotation in between is seen.
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            // Result of the latest move; read on release to choose between removing the windows
            // and snapping to an edge.
            boolean inCancelArea;

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获取相对View的坐标，即以此View左上角为原点
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        screenWidth = windowManager.getDefaultDisplay().getWidth();
                        screenHeight = windowManager.getDefaultDisplay().getHeight();

                        // The status bar height is looked up by resource name on each press; if
                        // the resource is not found, the previous value is kept, which starts at
                        // 0.
                        int resourceId = context.getResources().getIdentifier("status_bar_height",
                                "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                        }
                        isMove = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Raw coordinates are screen-absolute, so subtracting the press offset
                        // inside the view keeps the finger on the same spot of the icon; y also
                        // drops the status bar height.
                        floatParams.x = (int) (event.getRawX() - downX);
                        floatParams.y = (int) (event.getRawY() - downY - statusBarHeight);

                        updateFloatPosition();

                        isMove = true;

                        if (!cancelAnimating){
                            cancelAnimating = true;

                            if (cancelView != null){
                                cancelView.startAnim(true);
                            }
                        }

                        // Re-evaluated on every move with the icon's top-left corner, so only the
                        // last position before release counts.
                        inCancelArea = isInCancelArea(floatParams.x, floatParams.y, screenWidth, screenHeight);

                        // Consuming moves keeps the view's own touch handling from seeing them.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // snap to the nearer horizontal screen edge
                        int targetX;
                        // Compares the icon's centre with the screen centre. On a 1080 px wide
                        // screen with a 180 px icon at x 500, 500 + 90 >= 540, so the target is
                        // 1080 - 180 = 900.
                        if (floatParams.x + floatView.getMeasuredWidth() / 2 >= windowManager.getDefaultDisplay().getWidth() / 2) {
                            targetX = windowManager.getDefaultDisplay().getWidth() - floatView.getMeasuredWidth();
                        } else {
                            targetX = 0;
                        }
                        if (inCancelArea) {
                            cancelAnimating = false;
                            // Disabling the flag makes later show calls do nothing until the flag
                            // is enabled again.
                            FlagHolder.getInstance().setEnabled(false);
                            removeWindows();
                        } else {
                            if (cancelAnimating){
                                cancelAnimating = false;

                                if (cancelView != null){
                                    cancelView.startAnim(false);
                                }
                            }

                            // The duration equals the distance in pixels, used as milliseconds.
                            // The slide from 500 to 900 takes 400 ms, and an icon already at the
                            // edge gets a zero-length animation.
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(floatParams.x, targetX)
                                    .setDuration(Math.abs(floatParams.x - targetX));
                            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            valueAnimator.addUpdateListener(animation -> {
                                floatParams.x = (Integer) animation.getAnimatedValue();
                                updateFloatPosition();
                            });
                            valueAnimator.start();
                        }

                        // Returning false after a plain tap lets the view's click handling run
                        // onFloatClick; returning true after a drag suppresses it.
                        return isMove;
                    default:
                        break;
                }

                // Presses and other actions are not consumed, so the view's own handling still
                // receives them.
                return false;
            }
        });
    }

    // true when the point lies within the cancel radius of the bottom-right screen corner
    private boolean isInCancelArea(int curX, int curY, int screenWidth, int screenHeight) {
        LogUtil.info("MILLERA", "X2 : " + screenWidth + ", y2 : " + screenHeight);

        // Distance from the icon's top-left corner to the screen's bottom-right corner. For
        // example, x 900 and y 1750 on a 1080 by 1920 screen give sqrt(180² + 170²), about 247.6
        // px.
        double distance = Math.sqrt((screenWidth - curX) * (screenWidth - curX) + (screenHeight - curY) * (screenHeight - curY));
        LogUtil.info("MILLERA", "X2 : " + distance);
        LogUtil.info("MILLERA", "X2---> : " + ScreenUtil.dp2px(AppContext.getInstance().getContext(), (float) (Math.sqrt(2.0) * 60.0 + 150.0)));

        // The limit is 60·√2 + 150, about 234.85 dp, converted to pixels for the current display.
        return distance <= ScreenUtil.dp2px(AppContext.getInstance().getContext(), (float) (Math.sqrt(2.0) * 60.0 + 150.0));
    }

    /**
     * Does nothing when no item is playing.
     */
    private static void onFloatClick(View view){
        if (AppContext.getInstance().getPlayingItem() != null){
            IntentUtil.open(AppContext.getInstance().getCurrentContext(), AppContext.getInstance().getPlayingItem().getTarget());
        }
    }

    @SuppressLint("CheckResult")
    private void addWindows(Context context, SongEntity songEntity){
        // Returns unchanged if any window part already exists or if there is no song to show.
        if (windowManager != null || floatView != null || cancelBarView != null || songEntity == null){
            return;
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatView = LayoutInflater.from(context).inflate(R.layout.article_window, null);
        cancelBarView = LayoutInflater.from(context).inflate(R.layout.cancel_window, null);
        cancelView = cancelBarView.findViewById(R.id.cancel_view);

        ImageView imageView = floatView.findViewById(R.id.aw_iv_image);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) imageView.getLayoutParams());
        layoutParams.width = ScreenUtil.dp2px(context, 50f);
        layoutParams.height = ScreenUtil.dp2px(context, 50f);
        imageView.setLayoutParams(layoutParams);

        // The icon image comes from the song's logo, with the round launcher icon as the fallback
        // resource.
        ImageLoader.getInstance().displayImageUncached(songEntity.logo, imageView, DisplayOptions.defaultOptions(), R.mipmap.ic_launcher_round, true);

        // Must run after windowManager is set above. floatParams is only created afterwards, but
        // the listener reads it only once the icon is touched.
        setupTouchListener(context);
        floatParams = new WindowManager.LayoutParams();
        cancelParams = new WindowManager.LayoutParams();

        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
        // older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            cancelParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            cancelParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        cancelParams.format = PixelFormat.RGBA_8888;
        cancelParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Not touch modal and not focusable, so touches outside the window and key input go to
        // whatever lies beneath.
        cancelParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        cancelParams.width = ScreenUtil.dp2px(context, 200f);
        cancelParams.height = ScreenUtil.dp2px(context, 200f);

        windowManager.addView(cancelBarView, cancelParams);

        floatParams.format = PixelFormat.RGBA_8888;
        floatParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatParams.width = ScreenUtil.dp2px(context, 60f);
        floatParams.height = ScreenUtil.dp2px(context, 60f);

        // The icon starts in the top-left corner, because floatParams.x and y keep their default
        // of 0.
        windowManager.addView(floatView, floatParams);
    }

    /**
     * Guarded so that calls made after removeWindows, such as from a snap animation that is still
     * running, do nothing.
     */
    private void updateFloatPosition(){
        if (floatView != null && floatParams != null){
            windowManager.updateViewLayout(floatView, floatParams);
        }
    }

    /**
     * Can be called when nothing is shown; it then only destroys cancelView if one exists.
     * Clearing windowManager, cancelBarView and floatView lets a later addWindows build fresh
     * windows.
     */
    public void removeWindows(){
        if (cancelView != null) {
            cancelView.destroy();
        }

        if (windowManager != null && floatView != null) {
            // Immediate removal detaches each view synchronously, before the references are
            // dropped below.
            windowManager.removeViewImmediate(floatView);
            windowManager.removeViewImmediate(cancelBarView);

            windowManager = null;
            cancelBarView = null;
            floatView = null;
        }
    }

    /**
     * Does nothing unless an item is playing and the enabled flag is set. With overlay permission
     * it adds the windows; otherwise it reports through the callback.
     */
    public void show(Context context, OverlayCallback overlayCallback){
        if (AppContext.getInstance().getPlayingItem() != null && FlagHolder.getInstance().isEnabled()) {
            SongEntity songEntity = AppContext.getInstance().getPlayingItem().getSong();
            if (OverlayPermissionHelper.hasOverlayPermission(context)) {
                addWindows(context, songEntity);
            } else {
                overlayCallback.onOverlayUnavailable();
            }
        }
    }
}
