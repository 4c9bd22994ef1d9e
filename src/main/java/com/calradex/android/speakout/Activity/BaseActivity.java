/*
 * Base activity that, on creation, installs the app crash handler and then either redirects to
 * SplashActivity, when ValueHolder's count is -1, or sets a white status bar. It relays activity
 * results to the WebFileChooser held in callback. Permission results go first to
 * JavaScriptInterface's static handler and then to that callback. The key, pause and resume
 * overrides only call through to the superclass.
 */
package com.calradex.android.speakout.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.zalverex.WebFileChooser;
import app.zalverex.ValueHolder;
import app.util.StatusBarUtil;

import com.calradex.android.speakout.MyApplication;
import com.calradex.android.speakout.js.JavaScriptInterface;

public class BaseActivity extends AppCompatActivity{

    public WebFileChooser getCallback() {
        return callback;
    }

    public void setCallback(WebFileChooser callback) {
        this.callback = callback;
    }

    /**
     * Set by a subclass or caller that needs results; while it is null, activity and permission
     * results are not forwarded anywhere.
     */
    public WebFileChooser callback;

    /**
     * Every result is passed on whatever its request code, so the callback has to pick out the
     * requests it made itself.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getCallback() != null) {
            getCallback().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Both branches make the same call, differing only in the flag, so startWhite is effectively
     * passed straight through.
     */
    public void setStatusBar(Activity activity, boolean startWhite, int resource) {
        if (startWhite) {
            StatusBarUtil.setStatusBarColorAndMode(activity, true, resource);
        } else
            StatusBarUtil.setStatusBarColorAndMode(activity, false, resource);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.installCrashHandler();
        // A count of -1 launches SplashActivity and finishes this activity; a subclass's onCreate
        // still carries on after this super call returns.
        if (ValueHolder.getInstance().getCount() == -1) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            setStatusBar(this, true, Color.parseColor("#ffffff"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JavaScriptInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getCallback() != null)
            getCallback().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
