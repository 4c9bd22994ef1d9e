package tv.danmaku.ijk.media.player;

/**
 * Base player that keeps one listener per event. Each protected method fires its listener only
 * when one is set, so subclasses can report events without null checks.
 */
public abstract class a_2 implements c_2 {

    private c_2.e_2 a;
    private c_2.a_2 c;
    private c_2.b_2 b;
    private c_2.f_2 d;
    private c_2.h_2 e;
    private c_2.c_3 f;
    private c_2.d_2 g;
    private c_2.g_2 h;

    @Override
    public final void a(c_2.b_2 listener) {
        b = listener;
    }

    @Override
    public final void b(c_2.h_2 listener) {
        e = listener;
    }

    @Override
    public final void d(c_2.e_2 listener) {
        a = listener;
    }

    @Override
    public final void e(c_2.a_2 listener) {
        c = listener;
    }

    @Override
    public final void g(c_2.c_3 listener) {
        f = listener;
    }

    @Override
    public final void j(c_2.d_2 listener) {
        g = listener;
    }

    protected final void k(int percent) {
        if (c != null) {
            c.a(this, percent);
        }
    }

    protected final void l() {
        if (b != null) {
            b.a(this);
        }
    }

    /**
     * Returns false when no error listener is set, so the caller treats the error as not handled.
     */
    protected final boolean m(int what, int extra) {
        return f != null && f.a(this, what, extra);
    }

    protected final boolean n(int what, int extra) {
        return g != null && g.a(this, what, extra);
    }

    protected final void o() {
        if (a != null) {
            a.a(this);
        }
    }

    protected final void p() {
        if (d != null) {
            d.a(this);
        }
    }

    protected final void q(IjkTimedText data) {
        if (h != null) {
            h.a(this, data);
        }
    }

    protected final void r(
            int width, int height, int sarNum, int sarDen) {
        if (e != null) {
            e.a(
                    this,
                    width,
                    height,
                    sarNum,
                    sarDen
            );
        }
    }

    /**
     * Drops every listener. Events after this reach nobody until listeners are set again.
     */
    public void s() {
        a = null;
        c = null;
        b = null;
        d = null;
        e = null;
        f = null;
        g = null;
        h = null;
    }

}
