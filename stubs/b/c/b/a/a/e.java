// Stand-in for the Mobile Ads ad sizes: a banner (m) and a medium rectangle (k); nothing is drawn.
package b.c.b.a.a;

public final class e {
    public static final e m = new e();
    public static final e k = new e();

    private e() {
    }
}
