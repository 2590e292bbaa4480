// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** A module's roots: its SDK (its own, else the project's, as it inherits it), content roots and dependencies. */
public class ModuleRootManager {
  private static final Map<Module, ModuleRootManager> ourManagers = new WeakHashMap<>();
  private final Module myModule;
  private Sdk mySdk;

  private ModuleRootManager(Module module) {
    myModule = module;
  }

  public static synchronized ModuleRootManager getInstance(Module module) {
    return ourManagers.computeIfAbsent(module, ModuleRootManager::new);
  }

  /** The modules this one depends on; none in this host. */
  public Module[] getDependencies() {
    return new Module[0];
  }

  public Sdk getSdk() {
    return mySdk != null ? mySdk : ProjectRootManager.getInstance(myModule.getProject()).getProjectJdk();
  }

  public void setSdk(Sdk sdk) {
    mySdk = sdk;
  }

  private final List<VirtualFile> myContentRoots = new ArrayList<>();
  private List<OrderEntry> myEntries = new ArrayList<>();

  public VirtualFile[] getContentRoots() {
    return myContentRoots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public void addContentRoot(VirtualFile root) {
    myContentRoots.add(root);
  }

  /** The roots of a type of the module's SDK and libraries. */
  public VirtualFile[] getFiles(OrderRootType rootType) {
    List<VirtualFile> files = new ArrayList<>();
    if (getSdk() != null) files.addAll(List.of(getSdk().getRootProvider().getFiles(rootType)));
    for (OrderEntry entry : myEntries) {
      if (entry instanceof LibraryOrderEntry && ((LibraryOrderEntry)entry).getLibrary() != null) {
        files.addAll(List.of(((LibraryOrderEntry)entry).getLibrary().getFiles(rootType)));
      }
    }
    return files.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public ModuleFileIndex getFileIndex() {
    return new ModuleFileIndex(getContentRoots());
  }

  public OrderEntry[] getOrderEntries() {
    return myEntries.toArray(new OrderEntry[0]);
  }

  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel(this, myModule, myEntries, mySdk);
  }

  void apply(List<OrderEntry> entries, Sdk sdk) {
    myEntries = new ArrayList<>(entries);
    mySdk = sdk;
  }
}
