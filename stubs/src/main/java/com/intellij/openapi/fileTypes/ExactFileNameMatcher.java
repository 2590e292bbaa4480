// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

/** Takes one file name, in any case when ignoreCase is set. */
public class ExactFileNameMatcher implements FileNameMatcher {
  private final String myFileName;
  private final boolean myIgnoreCase;

  public ExactFileNameMatcher(String fileName, boolean ignoreCase) {
    myFileName = fileName;
    myIgnoreCase = ignoreCase;
  }

  public boolean accept(String fileName) {
    return myIgnoreCase ? myFileName.equalsIgnoreCase(fileName) : myFileName.equals(fileName);
  }
}
