// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectJdkImpl implements Sdk {
  private final String myName;
  private final SdkTypeId myType;
  private String myHomePath;
  private String myVersionString;
  private SdkAdditionalData myAdditionalData;
  private Map<OrderRootType, List<VirtualFile>> myRoots = new HashMap<>();

  public ProjectJdkImpl(String name, SdkTypeId type) {
    myName = name;
    myType = type;
  }

  /**
   * The platform's Sdk.getSdkType returns SdkTypeId, while this stub narrows it to SdkType, so a
   * type that is only an SdkTypeId throws ClassCastException here.
   */
  public SdkType getSdkType() {
    return (SdkType)myType;
  }

  public String getName() {
    return myName;
  }

  public String getVersionString() {
    return myVersionString;
  }

  public void setVersionString(String versionString) {
    myVersionString = versionString;
  }

  public String getHomePath() {
    return myHomePath;
  }

  public VirtualFile getHomeDirectory() {
    return myHomePath == null ? null : LocalFileSystem.getInstance().findFileByPath(myHomePath);
  }

  public void setHomePath(String homePath) {
    myHomePath = homePath;
  }

  public SdkAdditionalData getSdkAdditionalData() {
    return myAdditionalData;
  }

  public void setSdkAdditionalData(SdkAdditionalData data) {
    myAdditionalData = data;
  }

  public String toString() {
    return myName;
  }

  public RootProvider getRootProvider() {
    return rootType -> myRoots.getOrDefault(rootType, List.of()).toArray(VirtualFile.EMPTY_ARRAY);
  }

  public SdkModificator getSdkModificator() {
    Map<OrderRootType, Set<VirtualFile>> roots = new HashMap<>();
    myRoots.forEach((type, files) -> roots.put(type, new LinkedHashSet<>(files)));
    return new SdkModificator() {
      public VirtualFile[] getRoots(OrderRootType rootType) {
        return roots.getOrDefault(rootType, Set.of()).toArray(VirtualFile.EMPTY_ARRAY);
      }

      public void addRoot(VirtualFile root, OrderRootType rootType) {
        roots.computeIfAbsent(rootType, t -> new LinkedHashSet<>()).add(root);
      }

      public void removeRoot(VirtualFile root, OrderRootType rootType) {
        roots.getOrDefault(rootType, new LinkedHashSet<>()).remove(root);
      }

      // This only swaps in the new roots and tells no root provider listener, unlike the
      // platform's commit.
      public void commitChanges() {
        Map<OrderRootType, List<VirtualFile>> committed = new HashMap<>();
        roots.forEach((type, files) -> committed.put(type, new ArrayList<>(files)));
        myRoots = committed;
      }
    };
  }
}
