/*
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.calradex.android.speakout.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class BaseCompatActivity extends AppCompatActivity {

}
