// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

/** Runs commands: named, undoable steps (here, each simply runs). */
public class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();

  public static CommandProcessor getInstance() {
    return ourInstance;
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    command.run();
  }
}
