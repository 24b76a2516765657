package library.version;

import java.util.Set;

/**
 * Publishes the library versions: those from the component container and the global registrar.
 */
public class c_2 {
    public final Set<e> a;
    public final d b;

    public c_2(Set<e> a, d b) {
        this.a = a;
        this.b = b;
    }
}
