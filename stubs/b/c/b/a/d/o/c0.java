// Stand-in for the pending-result-to-task bridge: on success sets the converted result, else the factory's exception.
package b.c.b.a.d.o;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.function.Function;

/**
 * On success, completes the task with the converted pending result; otherwise with the factory's
 * exception.
 */
public class c0<R, T> implements b.c.b.a.d.m.g.a_2 {
    private final b.c.b.a.d.m.g<R> pending;
    private final TaskCompletionSource<T> source;
    private final Function<? super R, ? extends T> converter;
    private final q.b_2 exceptionFactory;

    public c0(b.c.b.a.d.m.g<R> pending, TaskCompletionSource<T> source,
              Function<? super R, ? extends T> converter, q.b_2 exceptionFactory) {
        this.pending = pending;
        this.source = source;
        this.converter = converter;
        this.exceptionFactory = exceptionFactory;
    }

    @Override
    public void a(Status status) {
        if (status.isSuccess()) {
            source.setResult(converter.apply(pending.getResult()));
        } else {
            source.setException(exceptionFactory.a(status));
        }
    }
}
