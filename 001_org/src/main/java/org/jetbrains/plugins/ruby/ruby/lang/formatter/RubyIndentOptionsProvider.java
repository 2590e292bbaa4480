/*
 * Supplies Ruby-specific indent settings: a default indent size of 2, a smart indent options
 * editor, and a short preview snippet. Preparing a file for reformat does nothing.
 */
package org.jetbrains.plugins.ruby.ruby.lang.formatter;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.application.options.SmartIndentOptionsEditor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.FileTypeIndentOptionsProvider;

import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

public class RubyIndentOptionsProvider implements FileTypeIndentOptionsProvider {
  public CodeStyleSettings.IndentOptions createIndentOptions() {
    final CodeStyleSettings.IndentOptions options = new CodeStyleSettings.IndentOptions();
    // Only the indent size is changed; every other field keeps its IndentOptions default.
    options.INDENT_SIZE = 2;
    return options;
  }

  public FileType getFileType() {
    return RubyFileType.RUBY;
  }

  public IndentOptionsEditor createOptionsEditor() {
    return new SmartIndentOptionsEditor();
  }

  public String getPreviewText() {
    // The method body is indented four spaces, unlike the default size of two.
    return
      "def foo\n" +
      "    puts 'bar'\n" +
      "end";
  }

  public void prepareForReformat(PsiFile file) {
    // nop
  }
}
