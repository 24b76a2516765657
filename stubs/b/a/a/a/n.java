// Stand-in for the plain buy-intent call; no store here, so its bundle says billing unavailable.
package b.a.a.a;

public class n extends l {

    public n(k client, String sku, String skuType) {
    }
}
