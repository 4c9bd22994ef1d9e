package com.pili.pldroid.player;

/** Stand-in for Qiniu PLDroidPlayer's listener of the same name (the SDK is not served here); see PLMediaPlayer. */
public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
