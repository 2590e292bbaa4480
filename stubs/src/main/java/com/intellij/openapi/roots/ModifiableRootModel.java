// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.libraries.Library;

import java.util.ArrayList;
import java.util.List;

/** A copy of a module's roots to change; commit applies the changes. */
public class ModifiableRootModel {
  private final ModuleRootManager myManager;
  private final Module myModule;
  private final List<OrderEntry> myEntries;
  private Sdk mySdk;
  private final List<ContentEntry> myContentEntries = new ArrayList<>();

  ModifiableRootModel(ModuleRootManager manager, Module module, List<OrderEntry> entries, Sdk sdk, List<ContentEntry> contentEntries) {
    myManager = manager;
    myModule = module;
    myEntries = new ArrayList<>(entries);
    mySdk = sdk;
    for (ContentEntry entry : contentEntries) myContentEntries.add(entry.copy());
  }

  public ContentEntry[] getContentEntries() {
    return myContentEntries.toArray(new ContentEntry[0]);
  }

  public Module getModule() {
    return myModule;
  }

  public OrderEntry[] getOrderEntries() {
    return myEntries.toArray(new OrderEntry[0]);
  }

  public LibraryOrderEntry addLibraryEntry(Library library) {
    LibraryOrderEntry entry = new LibraryOrderEntry(library);
    myEntries.add(entry);
    return entry;
  }

  public LibraryOrderEntry addInvalidLibrary(String name, String level) {
    LibraryOrderEntry entry = new LibraryOrderEntry(name);
    myEntries.add(entry);
    return entry;
  }

  public void removeOrderEntry(OrderEntry entry) {
    myEntries.remove(entry);
  }

  /** The SDK set here, else the one the module has (its own or the project's). */
  public Sdk getSdk() {
    return mySdk != null ? mySdk : myManager.getSdk();
  }

  public void setSdk(Sdk sdk) {
    mySdk = sdk;
  }

  private boolean myDisposed;

  public void commit() {
    myManager.apply(myEntries, mySdk, myContentEntries);
    myDisposed = true;
  }

  public void dispose() {
    myDisposed = true;
  }

  /** A model is used up once committed or disposed. */
  public boolean isDisposed() {
    return myDisposed;
  }
}
