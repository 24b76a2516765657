// Stand-in for the score converter j: wraps a loaded score (or null) in annotated data.
package b.c.b.a.h;

import java.util.function.Function;

public class d implements Function<b.c.b.a.h.l.a_2, a_2<b.c.b.a.h.l.a_2>> {
    public static final d j = new d();

    @Override
    public a_2<b.c.b.a.h.l.a_2> apply(b.c.b.a.h.l.a_2 score) {
        return new a_2<>(score);
    }
}
