package library.version;

/**
 * The base type under which library versions are registered and looked up.
 */
public abstract class AbstractLibraryVersion {
}
