// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.testframework.sm;

import com.intellij.openapi.vfs.VirtualFile;

public class TestsLocationProviderUtil {
  private TestsLocationProviderUtil() {
  }

  /**
   * A candidate file and how near it is to a target: the target's folder names are given one by one,
   * innermost first, and each that the candidate's folder at the same depth has too counts one, up to
   * the first that differs.
   */
  public static class FileInfo {
    private final VirtualFile myFile;
    private VirtualFile myFolder;
    private int myProximity;

    public FileInfo(VirtualFile file) {
      myFile = file;
      myFolder = file.getParent();
    }

    public void processRelativePathComponent(String folderName) {
      if (myFolder != null && myFolder.getName().equals(folderName)) {
        myProximity++;
        myFolder = myFolder.getParent();
      }
      else {
        myFolder = null;
      }
    }

    public int getProximity() {
      return myProximity;
    }

    public VirtualFile getFile() {
      return myFile;
    }
  }
}
