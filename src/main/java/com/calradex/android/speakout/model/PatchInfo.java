/*
 * Serializable holder of a single int htmlVersion, which toString prints.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class PatchInfo implements Serializable {

    public int htmlVersion;

    @Override
    public String toString() {
        return "PatchInfo{" +
                "htmlVersion=" + htmlVersion +
                '}';
    }
}
