// Stand-in for the SKU details listener interface.
package b.a.a.a;

import java.util.List;

public interface z {

    void a(q billingResult, List<y> skuDetailsList);
}
