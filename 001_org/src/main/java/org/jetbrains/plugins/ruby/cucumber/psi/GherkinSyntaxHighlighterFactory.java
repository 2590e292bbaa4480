package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** Gives the Gherkin highlighter the project's keyword provider (languages.yml of its cucumber gem, else the plain one). */
public class GherkinSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
    return new GherkinSyntaxHighlighter(CucumberLanguageService.getInstance(project).getKeywordProvider());
  }
}
