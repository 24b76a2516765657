package library.version;

import java.util.HashSet;
import java.util.Set;

/**
 * The global registrar: one instance holding the library versions registered with it.
 */
public class d {
    private static final d INSTANCE = new d();

    public final Set<e> a = new HashSet<>();

    public static d b() {
        return INSTANCE;
    }
}
