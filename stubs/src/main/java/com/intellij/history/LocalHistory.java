// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.history;

import com.intellij.openapi.project.Project;

/** The IDE's history of file changes; the stand-in keeps none, so a labelled action marks nothing. */
public class LocalHistory {
  public static LocalHistoryAction startAction(Project project, String name) {
    return () -> {};
  }
}
