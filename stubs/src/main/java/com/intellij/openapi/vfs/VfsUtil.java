// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VfsUtil {
  /** Gives the processor the file and everything under it, depth first; stops where it says false. */
  public static boolean processFilesRecursively(VirtualFile file, com.intellij.util.Processor<VirtualFile> processor) {
    if (!processor.process(file)) return false;
    for (VirtualFile child : file.isDirectory() ? file.getChildren() : VirtualFile.EMPTY_ARRAY) {
      if (!processFilesRecursively(child, processor)) return false;
    }
    return true;
  }

  public static String pathToUrl(String path) {
    return "file://" + path;
  }

  /** The folder at the path, made with its parents when missing. */
  public static VirtualFile createDirectoryIfMissing(String path) throws IOException {
    java.io.File folder = new java.io.File(path);
    if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot make folder " + path);
    return LocalFileSystem.getInstance().findFileByIoFile(folder);
  }

  public static String urlToPath(String url) {
    return url.startsWith("file://") ? url.substring("file://".length()) : url;
  }

  /** The path of a file under an ancestor folder, parts joined by the separator; null when the file is not under it. */
  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    StringBuilder path = new StringBuilder();
    for (VirtualFile f = file; !f.equals(ancestor); f = f.getParent()) {
      path.insert(0, path.length() == 0 ? f.getName() : f.getName() + separator);
    }
    return path.toString();
  }

  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    for (VirtualFile f = strict ? file.getParent() : file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return true;
    }
    return false;
  }

  /** The file's text with its line separators made "\n", as the host's documents hold it. */
  public static String loadText(VirtualFile file) throws IOException {
    return new String(file.contentsToByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n").replace('\r', '\n');
  }
}
