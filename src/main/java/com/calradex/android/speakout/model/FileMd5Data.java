/*
 * Wraps a list of FileMd5Entity items; toString prints the list.
 */
package com.calradex.android.speakout.model;

import java.util.List;

public final class FileMd5Data {

    public List<FileMd5Entity> list;

    @Override
    public String toString() {
        return "FileMd5Entity{" +
                "list='" + list + '\'' +
                '}';
    }
}
