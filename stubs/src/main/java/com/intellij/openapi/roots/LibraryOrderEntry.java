// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

/** A module's dependency on a library. */
public class LibraryOrderEntry implements OrderEntry {
  private final Library myLibrary;
  private final String myLibraryName;
  private DependencyScope myScope = DependencyScope.COMPILE;

  public LibraryOrderEntry(Library library) {
    myLibrary = library;
    myLibraryName = library.getName();
  }

  /** An entry of a library that is in no table. */
  public LibraryOrderEntry(String libraryName) {
    myLibrary = null;
    myLibraryName = libraryName;
  }

  public Library getLibrary() {
    return myLibrary;
  }

  public String getLibraryName() {
    return myLibraryName;
  }

  public boolean isValid() {
    return myLibrary != null && myLibrary.getFiles(OrderRootType.CLASSES).length == myLibrary.getUrls(OrderRootType.CLASSES).length;
  }

  public DependencyScope getScope() {
    return myScope;
  }

  public void setScope(DependencyScope scope) {
    myScope = scope;
  }
}
