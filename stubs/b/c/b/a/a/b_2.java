// Stand-in for the Mobile Ads ad listener: empty callbacks for the app's listeners to override.
package b.c.b.a.a;

public abstract class b_2 {
    // The ad was closed.
    public void a() {
    }

    // The ad failed to load, with an error code.
    public void a(int errorCode) {
    }
}
