// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

/** A folder of the project; it has no syntax tree. */
public class PsiDirectoryImpl extends UserDataHolderBase implements PsiDirectory {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  public ASTNode getNode() {
    return null;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public String getName() {
    return myFile.getName();
  }

  /** Renames the folder on disk. */
  public PsiElement setName(String name) throws IncorrectOperationException {
    try {
      myFile.rename(this, name);
    }
    catch (java.io.IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
    return this;
  }

  public Project getProject() {
    return myManager.getProject();
  }

  public PsiManager getManager() {
    return myManager;
  }

  public PsiFile getContainingFile() {
    return null;
  }

  public PsiElement getParent() {
    return getParentDirectory();
  }

  public PsiDirectory getParentDirectory() {
    return myManager.findDirectory(myFile.getParent());
  }

  public PsiDirectory[] getSubdirectories() {
    List<PsiDirectory> result = new ArrayList<PsiDirectory>();
    for (VirtualFile child : myFile.getChildren()) {
      if (child.isDirectory()) result.add(myManager.findDirectory(child));
    }
    return result.toArray(PsiDirectory.EMPTY_ARRAY);
  }

  public PsiFile[] getFiles() {
    List<PsiFile> result = new ArrayList<PsiFile>();
    for (VirtualFile child : myFile.getChildren()) {
      if (!child.isDirectory()) result.add(myManager.findFile(child));
    }
    return result.toArray(PsiFile.EMPTY_ARRAY);
  }

  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<PsiElement>(List.of(getSubdirectories()));
    result.addAll(List.of(getFiles()));
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  public PsiFile findFile(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null || child.isDirectory() ? null : myManager.findFile(child);
  }

  /** Makes the empty file on disk; fails if it exists. */
  public PsiFile createFile(String name) throws IncorrectOperationException {
    try {
      if (!new java.io.File(myFile.getPath(), name).createNewFile()) throw new IncorrectOperationException("The file exists: " + name);
    }
    catch (java.io.IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
    return findFile(name);
  }

  public PsiDirectory findSubdirectory(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null || !child.isDirectory() ? null : myManager.findDirectory(child);
  }

  public String getText() {
    return "";
  }

  public boolean isEquivalentTo(PsiElement another) {
    return another instanceof PsiDirectory && myFile.equals(((PsiDirectory)another).getVirtualFile());
  }

  public boolean equals(Object o) {
    return o instanceof PsiDirectoryImpl && myFile.equals(((PsiDirectoryImpl)o).myFile);
  }

  public int hashCode() {
    return myFile.hashCode();
  }

  public String toString() {
    return "PsiDirectory:" + myFile.getPath();
  }
}
