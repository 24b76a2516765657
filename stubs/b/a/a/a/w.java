// Stand-in for the purchase-history listener interface.
package b.a.a.a;

import java.util.List;

public interface w {

    void a(q billingResult, List<v> purchaseHistoryRecordList);
}
