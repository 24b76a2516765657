// Stand-in for the purchases-updated listener interface.
package b.a.a.a;

import java.util.List;

public interface x {

    void a(q billingResult, List<u> purchases);
}
