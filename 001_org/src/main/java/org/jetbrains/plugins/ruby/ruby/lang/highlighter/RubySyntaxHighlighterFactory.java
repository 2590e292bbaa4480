package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Makes the highlighter of a Ruby file at the language level stored on its folder, as the parser
 * reads it, or at the default level.
 */
public class RubySyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  @NotNull
  public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
    final VirtualFile parent = virtualFile == null ? null : virtualFile.getParent();
    final LanguageLevel level = parent == null ? null : parent.getUserData(LanguageLevel.KEY);
    return new RubySyntaxHighlighter(level != null ? level : LanguageLevel.DEFAULT);
  }
}
