/*
 * Response with a list of LaunchImageEntity in data; toString also prints the inherited code and
 * message.
 */
package com.calradex.android.speakout.model;

import java.util.List;

public class LaunchImageEntityRes extends BaseEntity {

    public List<LaunchImageEntity> data;

    @Override
    public String toString() {
        return "LaunchImageEntityRes{" +
                "data=" + data +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
