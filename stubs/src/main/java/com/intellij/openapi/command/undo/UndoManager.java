// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Undoes commands: each command run through CommandProcessor keeps how to take back each edit it
 * made to the trees of the project's files, and undo takes them back, the last first. This host
 * opens one editor at a time, so undo in an editor undoes the project's last command.
 */
public class UndoManager {
  private static final Map<Project, UndoManager> ourManagers = new WeakHashMap<>();

  private final Deque<List<Runnable>> myUndoStack = new ArrayDeque<>();
  private List<Runnable> myCommand;
  private int myDepth;

  public static synchronized UndoManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, p -> new UndoManager());
  }

  public void commandStarted() {
    if (myDepth++ == 0) myCommand = new ArrayList<>();
  }

  public void commandFinished() {
    if (--myDepth > 0) return;
    if (!myCommand.isEmpty()) myUndoStack.push(myCommand);
    myCommand = null;
  }

  /** A file's tree was edited: within a command, how to undo the edit is kept. */
  public void changed(Runnable undo) {
    if (myCommand != null) myCommand.add(undo);
  }

  public boolean isUndoAvailable(FileEditor editor) {
    return !myUndoStack.isEmpty();
  }

  public void undo(FileEditor editor) {
    List<Runnable> command = myUndoStack.pop();
    for (int i = command.size() - 1; i >= 0; i--) command.get(i).run();
  }
}
