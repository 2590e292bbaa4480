// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** A file or folder on the local disk; one instance a path (see LocalFileSystem). */
public class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
  private File myFile;

  protected VirtualFile(File file) {
    myFile = file;
  }

  public File getIoFile() {
    return myFile;
  }

  /** Renames the file or folder on disk; this file, and those known under a folder, stay the same objects at their new paths. */
  public void rename(Object requestor, String newName) throws IOException {
    File renamed = new File(myFile.getParentFile(), newName);
    if (renamed.exists() || !myFile.renameTo(renamed)) throw new IOException("Cannot rename " + myFile + " to " + newName);
    LocalFileSystem.getInstance().moved(myFile.getPath(), renamed.getPath());
  }

  void setIoFile(File file) {
    myFile = file;
  }

  public String getName() {
    return myFile.getName();
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public boolean isWritable() {
    return myFile.canWrite();
  }

  public String getPath() {
    return myFile.getPath().replace(File.separatorChar, '/');
  }

  public String getUrl() {
    return VfsUtil.pathToUrl(getPath());
  }

  public String getPresentableUrl() {
    return myFile.getPath();
  }

  public VirtualFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }

  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : LocalFileSystem.getInstance().findFileByIoFile(parent);
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  public boolean isValid() {
    return myFile.exists();
  }

  public boolean exists() {
    return myFile.exists();
  }

  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return EMPTY_ARRAY;
    java.util.Arrays.sort(files);
    // a broken link lists but doesn't exist: no file
    return java.util.Arrays.stream(files).map(LocalFileSystem.getInstance()::findFileByIoFile).filter(java.util.Objects::nonNull).toArray(VirtualFile[]::new);
  }

  public VirtualFile findChild(String name) {
    File child = new File(myFile, name);
    return child.exists() ? LocalFileSystem.getInstance().findFileByIoFile(child) : null;
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    File file = new File(myFile, relativePath);
    return file.exists() ? LocalFileSystem.getInstance().findFileByIoFile(file) : null;
  }

  public FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFile(this);
  }

  public long getModificationStamp() {
    return myFile.lastModified();
  }

  public long getLength() {
    return myFile.length();
  }

  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myFile.toPath());
  }

  public InputStream getInputStream() throws IOException {
    return Files.newInputStream(myFile.toPath());
  }

  public String toString() {
    return "file://" + getPath();
  }

  public long getTimeStamp() {
    return myFile.lastModified();
  }

  /** Files are read from the disk each time here, so there is nothing to refresh. */
  public void refresh(boolean asynchronous, boolean recursive) {
  }
}
