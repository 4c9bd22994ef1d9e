/*
 * Response carrying an HtmlVersionInfoEntity in data alongside the inherited code and message.
 */
package com.calradex.android.speakout.model;

public final class HtmlVersionInfoRes extends BaseEntity {

    public HtmlVersionInfoEntity data;

    @Override
    public String toString() {
        return "HtmlVersionInfoEntity{" +
                "data=" + data +
                '}';
    }
}
