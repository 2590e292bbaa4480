// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {
  public static char[] loadFileText(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath())).toCharArray();
  }
}
