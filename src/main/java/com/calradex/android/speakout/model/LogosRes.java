/*
 * Holds a list of url strings and an int index.
 */
package com.calradex.android.speakout.model;

import java.util.List;

public class LogosRes {

    public List<String> urls;
    public int index;
}
