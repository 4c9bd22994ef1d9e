package com.xiao.nicevideoplayer;

/**
 * Stand-in for NiceVideoPlayer's clarity entry (the library is not served here): the grade shown on the
 * controller, its resolution (p) and the video URL of that clarity.
 */
public class Clarity {
    public String grade;
    public String p;
    public String videoUrl;
}
