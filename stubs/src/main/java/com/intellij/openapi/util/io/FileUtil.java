// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;

public class FileUtil {
  /** Makes the file, and the folders above it, when it isn't there; true when it is there afterwards. */
  public static boolean createIfDoesntExist(File file) {
    try {
      if (file.getParentFile() != null) file.getParentFile().mkdirs();
      return file.createNewFile() || file.exists();
    }
    catch (IOException e) {
      return false;
    }
  }

  public static char[] loadFileText(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath())).toCharArray();
  }

  public static String loadTextAndClose(Reader reader) throws IOException {
    try (Reader r = reader) {
      StringBuilder sb = new StringBuilder();
      char[] buffer = new char[8192];
      for (int n; (n = r.read(buffer)) > 0; ) sb.append(buffer, 0, n);
      return sb.toString();
    }
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  /** A file name without its last extension ("a.html.erb" gives "a.html"). */
  public static String getNameWithoutExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar);
  }

  /** True when the second file lies under the first (or is it, unless strict), by their absolute paths. */
  public static boolean isAncestor(File ancestor, File file, boolean strict) {
    for (File f = strict ? file.getAbsoluteFile().getParentFile() : file.getAbsoluteFile(); f != null; f = f.getParentFile()) {
      if (f.equals(ancestor.getAbsoluteFile())) return true;
    }
    return false;
  }
}
