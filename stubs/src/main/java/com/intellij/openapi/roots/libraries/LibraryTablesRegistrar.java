// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots.libraries;

/** Holds the application's library table. */
public class LibraryTablesRegistrar {
  private static final LibraryTablesRegistrar ourInstance = new LibraryTablesRegistrar();
  private final LibraryTable myTable = new LibraryTable();

  public static LibraryTablesRegistrar getInstance() {
    return ourInstance;
  }

  public LibraryTable getLibraryTable() {
    return myTable;
  }
}
