// Stand-in for the Play Games task helper: turns a pending result into a task through a converter.
package b.c.b.a.h.k;

import java.util.function.Function;

public class e {
    public static <R, T> b.c.b.a.m.g<T> a(b.c.b.a.d.m.g<R> pending, Function<? super R, ? extends T> converter) {
        b.c.b.a.m.h<T> source = new b.c.b.a.m.h<>();
        pending.a(new b.c.b.a.d.o.c0<>(pending, source, converter, b.c.b.a.d.o.q.a));
        return source.a;
    }
}
