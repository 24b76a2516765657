// Stand-in for a purchase-history record (JSON text a, parsed JSON c); no store behind it.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class v {

    public final String a;
    public final JSONObject c;

    public v(String json) throws JSONException {
        this.a = json;
        this.c = new JSONObject(json);
    }
}
