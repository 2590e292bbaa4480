// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

/** Runs commands: named steps that the project's undo manager can undo. */
public class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();

  public static CommandProcessor getInstance() {
    return ourInstance;
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    if (project == null) {
      command.run();
      return;
    }
    com.intellij.openapi.command.undo.UndoManager undo = com.intellij.openapi.command.undo.UndoManager.getInstance(project);
    undo.commandStarted();
    try {
      command.run();
    }
    finally {
      undo.commandFinished();
    }
  }
}
