package library.version;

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
        Set<e> versions = Collections.singleton(new LibraryVersion("fire-core", "19.3.0"));
        b.c.c.e.a_2 container = new b.c.c.e.a_2() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> Set<T> c(Class<T> type) {
                assertSame(e.class, type);
                return (Set<T>) versions;
            }
        };
        c_2 publisher = (c_2) LibraryVersionRegistrar.INSTANCE.a(container);
        assertSame(versions, publisher.a);
        assertSame(d.b(), publisher.b);
    }
}
