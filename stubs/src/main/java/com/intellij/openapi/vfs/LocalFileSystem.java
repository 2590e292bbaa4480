// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.NewVirtualFile;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The local disk: one VirtualFile a path, so user data put on a file stays with it. */
public class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();
  private final Map<String, VirtualFile> myFiles = new ConcurrentHashMap<>();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  public VirtualFile findFileByIoFile(File file) {
    if (!file.exists()) return null;
    File absolute = file.getAbsoluteFile().toPath().normalize().toFile();
    return myFiles.computeIfAbsent(absolute.getPath(), p -> new NewVirtualFile(absolute) {});
  }

  /** The files known at a path or under it move to the new path. */
  void moved(String from, String to) {
    for (String path : myFiles.keySet()) {
      if (!path.equals(from) && !path.startsWith(from + File.separator)) continue;
      VirtualFile file = myFiles.remove(path);
      file.setIoFile(new File(to + path.substring(from.length())));
      myFiles.put(file.getIoFile().getPath(), file);
    }
  }

  public VirtualFile findFileByPath(String path) {
    return findFileByIoFile(new File(path.replace('/', File.separatorChar)));
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }

  /** A folder whose changes the host watches; the stand-in reports none. */
  public static class WatchRequest {
    private final String myRootPath;

    WatchRequest(String rootPath) {
      myRootPath = rootPath;
    }

    public String getRootPath() {
      return myRootPath;
    }
  }

  public WatchRequest addRootToWatch(String rootPath, boolean watchRecursively) {
    return new WatchRequest(rootPath);
  }

  public void removeWatchedRoot(WatchRequest request) {
  }
}
