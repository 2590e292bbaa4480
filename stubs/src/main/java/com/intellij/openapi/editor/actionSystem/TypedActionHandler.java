// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;

/** What typing a character in an editor does. */
public interface TypedActionHandler {
  void execute(Editor editor, char charTyped, DataContext dataContext);
}
