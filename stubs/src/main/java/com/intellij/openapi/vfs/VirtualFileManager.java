// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

/** Finds files by URL; only "file://" URLs exist here. */
public class VirtualFileManager {
  private static final VirtualFileManager ourInstance = new VirtualFileManager();

  public static VirtualFileManager getInstance() {
    return ourInstance;
  }

  /** The path part of a URL: what follows "protocol://". */
  public static String extractPath(String url) {
    int i = url.indexOf("://");
    return i < 0 ? url : url.substring(i + 3);
  }

  public VirtualFile findFileByUrl(String url) {
    return url.startsWith("file://") ? LocalFileSystem.getInstance().findFileByPath(VfsUtil.urlToPath(url)) : null;
  }

  private final java.util.List<VirtualFileListener> myListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public void addVirtualFileListener(VirtualFileListener listener) {
    myListeners.add(listener);
  }

  public void removeVirtualFileListener(VirtualFileListener listener) {
    myListeners.remove(listener);
  }

  /** Listens until the parent is disposed. */
  public void addVirtualFileListener(VirtualFileListener listener, com.intellij.openapi.Disposable parent) {
    addVirtualFileListener(listener);
    com.intellij.openapi.util.Disposer.register(parent, () -> removeVirtualFileListener(listener));
  }

  /** Files here are read from the disk when asked, so there is nothing to bring up to date. */
  public void refresh(boolean asynchronous) {
  }
}
