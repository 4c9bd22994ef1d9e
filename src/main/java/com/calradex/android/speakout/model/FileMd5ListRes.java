/*
 * Response that adds a FileMd5Data payload to BaseEntity's code and message.
 */
package com.calradex.android.speakout.model;

public final class FileMd5ListRes extends BaseEntity {

    public FileMd5Data data;

    @Override
    public String toString() {
        return "FileMd5Entity{" +
                "data=" + data +
                '}';
    }
}
