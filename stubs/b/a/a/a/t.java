// Stand-in for the consume listener interface.
package b.a.a.a;

public interface t {

    void a(q billingResult, String purchaseToken);
}
