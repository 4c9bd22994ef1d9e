package android.support.v4.app;

/** Stand-in for the old support library's FragmentTransaction: Glide 3 names the type; this app has no support-library screens. */
public class FragmentTransaction {
}
