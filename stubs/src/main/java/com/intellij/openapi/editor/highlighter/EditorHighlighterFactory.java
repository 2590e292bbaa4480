// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;

/** Highlighters for the files of a type, by its language's syntax highlighter. */
public class EditorHighlighterFactory {
  private static final EditorHighlighterFactory ourInstance = new EditorHighlighterFactory();

  public static EditorHighlighterFactory getInstance() {
    return ourInstance;
  }

  public EditorHighlighter createEditorHighlighter(Project project, FileType fileType) {
    return new LayeredLexerEditorHighlighter(SyntaxHighlighterFactory.getSyntaxHighlighter(((LanguageFileType)fileType).getLanguage(), project, null), null);
  }
}
