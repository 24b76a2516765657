// Stand-in for the billing setup listener interface.
package b.a.a.a;

public interface o {

    /** Setup finished with this result. */
    void a(q billingResult);

    /** The billing service disconnected. */
    void a();
}
