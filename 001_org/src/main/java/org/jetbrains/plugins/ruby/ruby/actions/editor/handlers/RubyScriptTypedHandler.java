package org.jetbrains.plugins.ruby.ruby.actions.editor.handlers;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/**
 * A keystroke handler that a script registers with {@link TypedHandler#registerScriptTypedHandler}:
 * it answers Boolean.TRUE to swallow the typed character, a String to put that text in its place
 * (selected), anything else to let the character through.
 */
public interface RubyScriptTypedHandler {
  Object apply(char charTyped, Project project, Editor editor, PsiFile file);
}
