// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.daemon;

/** The editor's highlighting settings. */
public class DaemonCodeAnalyzerSettings {
  private static final DaemonCodeAnalyzerSettings ourInstance = new DaemonCodeAnalyzerSettings();
  public boolean SHOW_METHOD_SEPARATORS = false;

  public static DaemonCodeAnalyzerSettings getInstance() {
    return ourInstance;
  }
}
