/*
 * Pass-through activity that hands the intent's weburl and its EXTRA_PARAM3 flag (false when
 * absent) to IntentUtil.openMusic, then finishes at once.
 */
package com.calradex.android.speakout.Activity;

import android.app.Activity;
import android.os.Bundle;

import app.util.IntentUtil;

import com.calradex.android.speakout.R;

/**
 * 用于开启目标页面并立即Finish的Activity
 */
public class BlankActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        boolean reload = getIntent().getBooleanExtra("EXTRA_PARAM3",false);
        IntentUtil.openMusic(this,getIntent().getStringExtra("weburl"), reload);
        finish();
    }
}
