/*
 * Pairs a file string with its md5 string; toString prints both.
 */
package com.calradex.android.speakout.model;

public final class FileMd5Entity {

    public String file;
    public String md5;

    @Override
    public String toString() {
        return "FileMd5Entity{" +
                "file='" + file + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
