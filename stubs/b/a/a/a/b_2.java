// Stand-in for the billing client base type; the client k answers it.
package b.a.a.a;

public abstract class b_2 {

    /** Ends the connection; the client can't be used again. */
    public abstract void a();

    /** True when the client is connected to the billing service. */
    public abstract boolean b();
}
