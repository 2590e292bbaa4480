// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A named set of root URLs by root type. */
public class Library {
  private final String myName;
  private Map<OrderRootType, List<String>> myUrls = new HashMap<>();

  Library(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public String[] getUrls(OrderRootType rootType) {
    return myUrls.getOrDefault(rootType, List.of()).toArray(new String[0]);
  }

  /** The roots that exist. */
  public VirtualFile[] getFiles(OrderRootType rootType) {
    List<VirtualFile> files = new ArrayList<>();
    for (String url : getUrls(rootType)) {
      VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(url);
      if (file != null) files.add(file);
    }
    return files.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public ModifiableModel getModifiableModel() {
    return new ModifiableModel();
  }

  public class ModifiableModel {
    private final Map<OrderRootType, List<String>> myNewUrls = new HashMap<>();

    ModifiableModel() {
      myUrls.forEach((type, urls) -> myNewUrls.put(type, new ArrayList<>(urls)));
    }

    public void addRoot(String url, OrderRootType rootType) {
      myNewUrls.computeIfAbsent(rootType, t -> new ArrayList<>()).add(url);
    }

    public void addRoot(VirtualFile file, OrderRootType rootType) {
      addRoot(file.getUrl(), rootType);
    }

    public void commit() {
      myUrls = myNewUrls;
    }
  }
}
