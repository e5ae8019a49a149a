package app.libraries.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class VersionRegistry {
  /** Joined text of the versions given at construction. */
  public final String versionsText;

  /** Holds the set of versions registered later; its set is used as the lock. */
  public final DelegatingHandler persistedVersionsStore;

  /**
   * store.target must be a HashSet (or subclass): describe casts it and locks on it.
   */
  public VersionRegistry(Set<LibraryVersion> libraryVersions, DelegatingHandler store) {
    versionsText = joinVersions(libraryVersions);
    persistedVersionsStore = store;
  }

  /**
   * Returns the fixed versions text, followed by the registered versions if there are any.
   */
  public final String describe() {
    DelegatingHandler store = persistedVersionsStore;
    Set<LibraryVersion> persistedVersions;
    synchronized ((HashSet) store.target) {
      persistedVersions = Collections.unmodifiableSet((HashSet) store.target);
    }
    if (persistedVersions.isEmpty()) {
      return versionsText;
    }
    StringBuilder result = new StringBuilder().append(versionsText).append(' ');
    Set<LibraryVersion> currentVersions;
    synchronized ((HashSet) store.target) {
      currentVersions = Collections.unmodifiableSet((HashSet) store.target);
    }
    return result.append(joinVersions(currentVersions)).toString();
  }

  /**
   * Pairs in the set's iteration order, space-separated: {("a","1"),("b","2")} gives "a/1 b/2"; an
   * empty set gives "".
   */
  public static String joinVersions(Set<LibraryVersion> versions) {
    StringBuilder result = new StringBuilder();
    for (Iterator<LibraryVersion> it = versions.iterator(); it.hasNext(); ) {
      LibraryVersion version = it.next();
      result.append(version.libraryName).append('/').append(version.version);
      if (it.hasNext()) {
        result.append(' ');
      }
    }
    return result.toString();
  }
}
