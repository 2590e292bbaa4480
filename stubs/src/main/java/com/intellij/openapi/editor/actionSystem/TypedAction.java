// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.EditorModificationUtil;

/** Typing in editors; its handler starts as "insert the character at the caret" and may be wrapped. */
public class TypedAction {
  private TypedActionHandler myHandler = (editor, c, context) -> EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c));

  public TypedActionHandler getHandler() {
    return myHandler;
  }

  public TypedActionHandler setupHandler(TypedActionHandler handler) {
    TypedActionHandler old = myHandler;
    myHandler = handler;
    return old;
  }
}
