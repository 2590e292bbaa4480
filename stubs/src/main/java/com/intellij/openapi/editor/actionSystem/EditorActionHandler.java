// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;

/** What an editor action (Enter, ...) does. */
public abstract class EditorActionHandler {
  public abstract void execute(Editor editor, DataContext dataContext);
}
