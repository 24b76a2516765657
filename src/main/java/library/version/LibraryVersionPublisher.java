/*
 * Keeps the two sources it is given, a set of versions and the global registrar, in final fields;
 * the set is stored as passed, without a copy.
 */
package library.version;

import java.util.Set;

/**
 * Publishes the library versions: those from the component container and the global registrar.
 */
public class LibraryVersionPublisher {
    public final Set<AbstractLibraryVersion> libraryVersions;
    public final GlobalLibraryVersionRegistrar globalRegistrar;

    public LibraryVersionPublisher(Set<AbstractLibraryVersion> libraryVersions,
            GlobalLibraryVersionRegistrar globalRegistrar) {
        this.libraryVersions = libraryVersions;
        this.globalRegistrar = globalRegistrar;
    }
}
