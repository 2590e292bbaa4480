// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Undoes commands: each command run through CommandProcessor keeps the text its files had before it
 * changed them, and undo puts those texts back. This host opens one editor at a time, so undo in
 * an editor undoes the project's last command.
 */
public class UndoManager {
  private static final Map<Project, UndoManager> ourManagers = new WeakHashMap<>();

  private final Project myProject;
  private final Deque<Map<PsiFile, String>> myUndoStack = new ArrayDeque<>();
  private Map<PsiFile, String> myCommand;
  private int myDepth;

  private UndoManager(Project project) {
    myProject = project;
  }

  public static synchronized UndoManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, UndoManager::new);
  }

  public void commandStarted() {
    if (myDepth++ == 0) myCommand = new LinkedHashMap<>();
  }

  public void commandFinished() {
    if (--myDepth > 0) return;
    if (!myCommand.isEmpty()) myUndoStack.push(myCommand);
    myCommand = null;
  }

  /** A file's tree is about to change: within a command, its text before the command is kept. */
  public void beforeChange(PsiFile file) {
    if (myCommand != null) myCommand.putIfAbsent(file, file.getText());
  }

  public boolean isUndoAvailable(FileEditor editor) {
    return !myUndoStack.isEmpty();
  }

  public void undo(FileEditor editor) {
    for (Map.Entry<PsiFile, String> entry : myUndoStack.pop().entrySet()) {
      Document document = PsiDocumentManager.getInstance(myProject).getDocument(entry.getKey());
      document.setText(entry.getValue());
      PsiDocumentManager.getInstance(myProject).commitDocument(document);
    }
  }
}
