// Stand-in for SKU details: getters read the JSON held in b_4; no store behind it.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class y {

    public final JSONObject b_4;

    public y(String json) throws JSONException {
        this.b_4 = new JSONObject(json);
    }

    /** Description. */
    public String a() {
        return b_4.optString("description");
    }

    /** Price text. */
    public String b() {
        return b_4.optString("price");
    }

    /** Product id. */
    public String c() {
        return b_4.optString("productId");
    }

    /** SKU details token, "" when absent. */
    public String d() {
        return b_4.optString("skuDetailsToken");
    }
}
