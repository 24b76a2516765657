// Stand-in for the buy-intent call that replaces a SKU; no store here, so its bundle says billing unavailable.
package b.a.a.a;

public class m extends l {

    public m(k client, p params, String sku) {
    }
}
