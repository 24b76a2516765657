// Stand-in for the billing client's purchase record (JSON held in c); no store behind it.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class u {

    public final JSONObject c;

    public u(String json) throws JSONException {
        this.c = new JSONObject(json);
    }
}
