// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots.libraries;

import java.util.LinkedHashMap;
import java.util.Map;

/** Libraries by name; changes go through a modifiable model and apply on commit. */
public class LibraryTable {
  private Map<String, Library> myLibraries = new LinkedHashMap<>();

  public Library getLibraryByName(String name) {
    return myLibraries.get(name);
  }

  public Library[] getLibraries() {
    return myLibraries.values().toArray(new Library[0]);
  }

  public ModifiableModel getModifiableModel() {
    return new ModifiableModel();
  }

  public class ModifiableModel {
    private final Map<String, Library> myNewLibraries = new LinkedHashMap<>(myLibraries);

    public Library getLibraryByName(String name) {
      return myNewLibraries.get(name);
    }

    public Library[] getLibraries() {
      return myNewLibraries.values().toArray(new Library[0]);
    }

    public Library createLibrary(String name) {
      Library library = new Library(name);
      myNewLibraries.put(name, library);
      return library;
    }

    public void removeLibrary(Library library) {
      myNewLibraries.remove(library.getName());
    }

    public void commit() {
      myLibraries = myNewLibraries;
    }
  }
}
