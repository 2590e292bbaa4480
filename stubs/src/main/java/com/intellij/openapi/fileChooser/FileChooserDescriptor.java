// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

/** What a file chooser lets pick (files, folders) and how it opens. */
public class FileChooserDescriptor {
  private final boolean myChooseFiles, myChooseFolders;
  private VirtualFile myRoot;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
  }

  public boolean isChooseFiles() {
    return myChooseFiles;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }

  public void setTitle(String title) {
  }

  public VirtualFile getRoot() {
    return myRoot;
  }

  public void setRoot(VirtualFile root) {
    myRoot = root;
  }

  public void setIsTreeRootVisible(boolean visible) {
  }

  public void setShowFileSystemRoots(boolean show) {
  }

  public void setHideIgnored(boolean hide) {
  }
}
