// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

/** Tells the file names a file type takes beside its extensions. */
public interface FileNameMatcher {
  boolean accept(String fileName);
}
