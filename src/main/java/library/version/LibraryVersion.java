/*
 * Immutable value pairing a library name with a version string. The constructor rejects nulls, so
 * toString, equals and hashCode use both fields without null checks.
 */
package library.version;

public final class LibraryVersion extends AbstractLibraryVersion {

  public LibraryVersion(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  public final String libraryName;

  public final String version;

  @Override
  public String toString() {
    return "LibraryVersion{"
        + "libraryName=" + libraryName
        + ", version=" + version
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AbstractLibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return (this.libraryName.equals(that.libraryName))
          && (this.version.equals(that.version));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the two field hashes in order, multiplying by 1000003 before each XOR, so swapping
    // name and version usually gives a different hash; it uses the same fields as equals, keeping
    // the two consistent.
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }

}
