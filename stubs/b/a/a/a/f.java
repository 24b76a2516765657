// Stand-in for the consume call; no store here, so it reports billing unavailable.
package b.a.a.a;

import java.util.concurrent.Callable;

public class f implements Callable<Void> {

    private final k client;
    private final s params;
    private final t listener;

    public f(k client, s params, t listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.a(r.b_4, params.a));
        return null;
    }
}
