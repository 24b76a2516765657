/*
 * Plain JUnit tests of LibraryVersion and LibraryVersionRegistrar. The first test checks that
 * equality and hash code depend on both name and version, the toString form, and a
 * NullPointerException for a null name or version. The second gives the registrar a hand-built
 * ComponentContainer and checks what the publisher it creates holds.
 */
package library.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import org.junit.Test;

import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

public class LibraryVersionTest {
    @Test
    public void versionsAreEqualByNameAndVersion() {
        LibraryVersion version = new LibraryVersion("fire-core", "19.3.0");
        assertEquals(new LibraryVersion("fire-core", "19.3.0"), version);
        assertEquals(new LibraryVersion("fire-core", "19.3.0").hashCode(), version.hashCode());
        assertNotEquals(new LibraryVersion("fire-core", "19.4.0"), version);
        assertNotEquals(new LibraryVersion("fire-iid", "19.3.0"), version);
        assertEquals("LibraryVersion{libraryName=fire-core, version=19.3.0}", version.toString());
        assertThrows(NullPointerException.class, () -> new LibraryVersion(null, "1"));
        assertThrows(NullPointerException.class, () -> new LibraryVersion("fire-core", null));
    }

    @Test
    public void registrarBuildsThePublisherFromTheContainerAndTheGlobalRegistrar() {
        Set<AbstractLibraryVersion> versions = Collections.singleton(new LibraryVersion("fire-core", "19.3.0"));
        // Only setOfProvider works and the other two calls throw, so create must ask the container
        // for nothing but the set of library versions.
        ComponentContainer container = new ComponentContainer() {
            @Override
            public <T> Provider<T> getProvider(Qualified<T> type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T> Deferred<T> getDeferred(Qualified<T> type) {
                throw new UnsupportedOperationException();
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> Provider<Set<T>> setOfProvider(Qualified<T> type) {
                // The set must be requested under the unqualified AbstractLibraryVersion type.
                assertEquals(Qualified.unqualified(AbstractLibraryVersion.class), type);
                return () -> (Set<T>) versions;
            }
        };
        LibraryVersionPublisher publisher = LibraryVersionRegistrar.INSTANCE.create(container);
        // assertSame shows the publisher keeps the very set the provider returned, along with the
        // GlobalLibraryVersionRegistrar instance.
        assertSame(versions, publisher.libraryVersions);
        assertSame(GlobalLibraryVersionRegistrar.getInstance(), publisher.globalRegistrar);
    }
}
