package library.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Component factory that collects every registered library version.
 */
public final class LibraryVersionRegistrar implements ComponentFactory<LibraryVersionPublisher> {

  public static final LibraryVersionRegistrar INSTANCE = new LibraryVersionRegistrar();

  /**
   * Builds a new LibraryVersionPublisher from container.setOf(AbstractLibraryVersion.class) and
   * GlobalLibraryVersionRegistrar.getInstance() on every call.
   */
  @Override
  public LibraryVersionPublisher create(ComponentContainer container) {
    return new LibraryVersionPublisher(container.setOf(AbstractLibraryVersion.class),
        GlobalLibraryVersionRegistrar.getInstance());
  }
}
