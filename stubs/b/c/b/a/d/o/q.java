// Stand-in for the pending-result helper: a turns a failing Status into an ApiException.
package b.c.b.a.d.o;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class q {
    public interface b_2 {
        Exception a(Status status);
    }

    /**
     * Always a plain ApiException, never the ResolvableApiException Play services gives for a
     * status with a resolution.
     */
    public static final b_2 a = ApiException::new;
}
