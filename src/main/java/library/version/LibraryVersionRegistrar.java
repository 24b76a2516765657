package library.version;

import library.version.c_2;
import library.version.d;
import library.version.e;

/**
 * Component factory that collects every registered library version.
 */
public final class LibraryVersionRegistrar implements b.c.c.e.e {

  public static final LibraryVersionRegistrar INSTANCE = new LibraryVersionRegistrar();

  /**
   * Builds a new c_2 from container.c(e.class) and d.b() on every call.
   */
  @Override
  public Object a(b.c.c.e.a_2 container) {
    return new c_2(container.c(e.class),
        d.b());
  }
}
