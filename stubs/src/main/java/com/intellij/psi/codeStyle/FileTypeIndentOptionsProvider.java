// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.codeStyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;

/** The default indent options of a file type (fileTypeIndentOptionsProvider extension). */
public interface FileTypeIndentOptionsProvider {
  CodeStyleSettings.IndentOptions createIndentOptions();

  FileType getFileType();

  IndentOptionsEditor createOptionsEditor();

  String getPreviewText();

  void prepareForReformat(PsiFile file);
}
