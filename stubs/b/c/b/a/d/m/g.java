// Stand-in for a pending result: holds its result and status once known and tells the listeners added to it.
package b.c.b.a.d.m;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class g<R> {
    public interface a_2 {
        void a(Status status);
    }

    private boolean done;
    private R result;
    private Status status;
    private final List<a_2> listeners = new ArrayList<>();

    public void a(a_2 listener) {
        if (done) {
            listener.a(status);
        } else {
            listeners.add(listener);
        }
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result, Status status) {
        this.result = result;
        this.status = status;
        this.done = true;
        List<a_2> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (a_2 listener : waiting) {
            listener.a(status);
        }
    }
}
