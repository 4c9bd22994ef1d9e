/*
 * Response that adds an int liveStatus and a boolean streamStatus to BaseEntity's code and
 * message, so isSuccess still checks only code.
 */
package com.calradex.android.speakout.model;

public class StreamEntity extends BaseEntity {
    /**
     * Private fields with accessors, unlike most models here, which use public fields.
     */
    private int liveStatus;

    private boolean streamStatus;




    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public boolean isStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(boolean streamStatus) {
        this.streamStatus = streamStatus;
    }
}
