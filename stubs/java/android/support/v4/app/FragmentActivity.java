package android.support.v4.app;

/** Stand-in for the old support library's FragmentActivity: Glide 3 names the type; this app has no support-library screens. */
public class FragmentActivity extends android.app.Activity {
}
