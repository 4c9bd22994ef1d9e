/*
 * Callback that receives a URL string for QR code handling.
 */
package com.calradex.android.speakout.listener;

public interface QRCodeListener {
    void onCallBack(String url);
}
