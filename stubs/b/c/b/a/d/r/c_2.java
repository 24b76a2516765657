// Stand-in for Play services' clock: a() is System.currentTimeMillis().
package b.c.b.a.d.r;

public class c_2 {
    public long a() {
        return System.currentTimeMillis();
    }
}
