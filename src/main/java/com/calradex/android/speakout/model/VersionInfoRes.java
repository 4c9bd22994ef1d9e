/*
 * Response with a VersionInfoEntity in data; toString also prints the inherited code and message.
 */
package com.calradex.android.speakout.model;

public final class VersionInfoRes extends BaseEntity {

    public VersionInfoEntity data;

    @Override
    public String toString() {
        return "VersionInfoRes{" +
                "data=" + data +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
