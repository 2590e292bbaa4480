// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

/** A content root of a module, with the folders under it that hold sources and those excluded from the project. */
public class ContentEntry {
  private final VirtualFile myFile;
  private final List<VirtualFile> mySources = new ArrayList<>();
  private final List<VirtualFile> myExcluded = new ArrayList<>();

  ContentEntry(VirtualFile file) {
    myFile = file;
  }

  ContentEntry copy() {
    ContentEntry copy = new ContentEntry(myFile);
    copy.mySources.addAll(mySources);
    copy.myExcluded.addAll(myExcluded);
    return copy;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public VirtualFile[] getSourceFolderFiles() {
    return mySources.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public VirtualFile[] getExcludeFolderFiles() {
    return myExcluded.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public void addSourceFolder(VirtualFile file, boolean isTestSource) {
    mySources.add(file);
  }

  public void addExcludeFolder(VirtualFile file) {
    myExcluded.add(file);
  }

  public void clearSourceFolders() {
    mySources.clear();
  }

  public void clearExcludeFolders() {
    myExcluded.clear();
  }
}
