package z6;

/**
 * Stand-in for NiceVideoPlayer's clarity entry (the library is not served here): a = label shown on the
 * controller, b = resolution (dpi), c = the video URL of that clarity.
 */
public class a_2 {
    public String a;
    public String b;
    public String c;
}
