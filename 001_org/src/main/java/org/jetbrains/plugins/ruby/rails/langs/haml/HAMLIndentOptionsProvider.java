/*
 * Supplies HAML's default indentation settings to the code style system: a two-space indent, the
 * standard indent editor and a sample HAML snippet for the settings preview.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.FileTypeIndentOptionsProvider;

public class HAMLIndentOptionsProvider implements FileTypeIndentOptionsProvider {
  @Override
  public CodeStyleSettings.IndentOptions createIndentOptions() {
    // Only INDENT_SIZE is changed, and every other option keeps the IndentOptions default.
    CodeStyleSettings.IndentOptions options = new CodeStyleSettings.IndentOptions();
    options.INDENT_SIZE = 2;
    return options;
  }

  @Override
  public FileType getFileType() {
    return HAMLFileType.HAML;
  }

  @Override
  public IndentOptionsEditor createOptionsEditor() {
    return new IndentOptionsEditor();
  }

  @Override
  public String getPreviewText() {
    // This snippet is only sample text for the preview and is never parsed as part of a project.
    return "%h1 Heading\n" +
            "%table\n" +
            "  %th Title\n" +
            "%  - for item in @items\n" +
            "      %tr\n" +
            "        %td= item.name";
  }

  /**
   * No preparation is done before a HAML file is reformatted.
   */
  @Override
  public void prepareForReformat(PsiFile psiFile) {
  }
}
