// Stand-in for the Play Games task helper: turns a pending result into a task through a converter.
package b.c.b.a.h.k;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.function.Function;

public class e {
    public static <R, T> Task<T> a(b.c.b.a.d.m.g<R> pending, Function<? super R, ? extends T> converter) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        pending.a(new b.c.b.a.d.o.c0<>(pending, source, converter, b.c.b.a.d.o.q.a));
        return source.getTask();
    }
}
