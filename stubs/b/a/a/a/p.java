// Stand-in for the billing flow params: plain fields and getters, no store behind them.
package b.a.a.a;

public class p {

    /** The SKU to buy. */
    public y a;
    /** The SKU this purchase replaces, or null. */
    public String b;
    /** Account id, or null. */
    public String c;
    /** The "vr" flag. */
    public boolean d;
    /** Proration mode, 0 when unset. */
    public int e;
    /** Developer id, or null. */
    public String f;

    public String a() {
        return c;
    }

    public String b() {
        return f;
    }

    public int c() {
        return e;
    }

    public boolean d() {
        return d;
    }
}
