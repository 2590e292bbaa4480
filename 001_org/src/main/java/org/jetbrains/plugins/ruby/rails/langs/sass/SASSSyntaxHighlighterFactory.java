/*
 * Hands the platform a SASS syntax highlighter, ignoring the project and file arguments and
 * building a new highlighter on every call.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class SASSSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  @NotNull
  public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
    return new SASSSyntaxHighlighter();
  }
}
