// Stand-in for the billing log and bundle helpers: logs through android.util.Log, reads bundle fields.
package b.a.a.b;

import android.os.Bundle;
import android.util.Log;

public class a_2 {

    /** Logs a verbose message. */
    public static void b(String tag, String message) {
        Log.v(tag, message);
    }

    /** Logs a warning. */
    public static void c(String tag, String message) {
        Log.w(tag, message);
    }

    /** The bundle's RESPONSE_CODE: 0 when absent, 6 (error) for no bundle or a value of another type. */
    public static int b(Bundle bundle, String tag) {
        if (bundle == null) {
            c(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return ((Long) code).intValue();
        }
        c(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** The bundle's DEBUG_MESSAGE, "" when absent. */
    public static String a(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }
}
