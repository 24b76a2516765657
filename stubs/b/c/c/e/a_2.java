// Stand-in for the components library's container interface: the set of components of a type.
package b.c.c.e;

import java.util.Set;

public interface a_2 {
    <T> Set<T> c(Class<T> type);
}
