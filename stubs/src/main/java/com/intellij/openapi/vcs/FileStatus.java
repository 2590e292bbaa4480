// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vcs;

/** A file's version-control status. */
public class FileStatus {
  public static final FileStatus NOT_CHANGED = new FileStatus("NOT_CHANGED");
  private final String myId;

  private FileStatus(String id) {
    myId = id;
  }

  public String toString() {
    return myId;
  }
}
