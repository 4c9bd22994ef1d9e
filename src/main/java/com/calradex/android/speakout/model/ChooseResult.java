/*
 * Holds a chosen file's path, name and size.
 */
package com.calradex.android.speakout.model;

public class ChooseResult {
    public String path;
    public String name;
    public long size;
}
