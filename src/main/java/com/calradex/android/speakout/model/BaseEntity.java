/*
 * Base response holding a numeric code and a message.
 */
package com.calradex.android.speakout.model;

public class BaseEntity {

    public int code;
    public String message;

    /**
     * Success means code is exactly 0, so a response that never sets code also reads as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
