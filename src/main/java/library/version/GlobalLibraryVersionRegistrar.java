/*
 * Creates a single instance when the class loads, and getInstance returns it; its HashSet keeps
 * one entry per version that is equal by equals and hashCode.
 */
package library.version;

import java.util.HashSet;
import java.util.Set;

/**
 * The global registrar: one instance holding the library versions registered with it.
 */
public class GlobalLibraryVersionRegistrar {
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

    public final Set<AbstractLibraryVersion> registeredVersions = new HashSet<>();

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }
}
