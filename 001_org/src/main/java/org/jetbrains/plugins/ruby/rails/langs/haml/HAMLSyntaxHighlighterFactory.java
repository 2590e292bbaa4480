/*
 * Creates the HAML syntax highlighter. The project and file are ignored, so each call returns a
 * new HAMLSyntaxHighlighter set up the same way.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class HAMLSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  @NotNull
  public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
    return new HAMLSyntaxHighlighter();
  }
}
