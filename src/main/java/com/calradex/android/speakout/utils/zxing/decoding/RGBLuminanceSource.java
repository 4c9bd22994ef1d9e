/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by copying its ARGB pixels once, then
 * handing rows and the full matrix on to ZXing's own RGB luminance source.
 */
package com.calradex.android.speakout.utils.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a picture's pixels, for decoding a code from a picked picture.
 */
public final class RGBLuminanceSource extends LuminanceSource {

    private final LuminanceSource pixels;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        // One ARGB int per pixel, stored row after row with the width as stride.
        int[] argb = new int[getWidth() * getHeight()];
        bitmap.getPixels(argb, 0, getWidth(), 0, 0, getWidth(), getHeight());
        pixels = new com.google.zxing.RGBLuminanceSource(getWidth(), getHeight(), argb);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return pixels.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return pixels.getMatrix();
    }
}
