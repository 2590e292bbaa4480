// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

/** Message dialogs; without a screen the message goes to the error stream. */
public class Messages {
  public static void showErrorDialog(Project project, String message, String title) {
    System.err.println(title + ": " + message);
  }
}
