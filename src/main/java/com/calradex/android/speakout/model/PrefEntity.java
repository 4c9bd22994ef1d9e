/*
 * Serializable key-value pair of strings.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class PrefEntity implements Serializable {
    public String key;
    public String value;
}
