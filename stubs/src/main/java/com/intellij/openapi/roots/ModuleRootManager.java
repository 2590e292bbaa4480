// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** A module's roots: its SDK, content roots (with source and excluded folders) and dependencies. */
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

  /** The module's SDK; without one of its own, the project's (which a module inherits). */
  public Sdk getSdk() {
    return mySdk != null || myModule.getProject() == null ? mySdk : ProjectRootManager.getInstance(myModule.getProject()).getProjectJdk();
  }

  public void setSdk(Sdk sdk) {
    mySdk = sdk;
  }

  private List<ContentEntry> myContentEntries = new ArrayList<>();
  private List<OrderEntry> myEntries = new ArrayList<>();

  public VirtualFile[] getContentRoots() {
    return myContentEntries.stream().map(ContentEntry::getFile).toArray(VirtualFile[]::new);
  }

  public void addContentRoot(VirtualFile root) {
    myContentEntries.add(new ContentEntry(root));
  }

  /** The content roots with their source and excluded folders. */
  public ContentEntry[] getContentEntries() {
    return myContentEntries.toArray(new ContentEntry[0]);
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
    return new ModifiableRootModel(this, myModule, myEntries, mySdk, myContentEntries);
  }

  void apply(List<OrderEntry> entries, Sdk sdk, List<ContentEntry> contentEntries) {
    myEntries = new ArrayList<>(entries);
    mySdk = sdk;
    myContentEntries = new ArrayList<>(contentEntries);
  }
}
