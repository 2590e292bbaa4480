/*
 * Supplies SASS-specific indent settings with an indent of two spaces, the standard indent options
 * editor and a short sample for the settings preview.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.FileTypeIndentOptionsProvider;

public class SASSIndentOptionsProvider implements FileTypeIndentOptionsProvider {
    public CodeStyleSettings.IndentOptions createIndentOptions() {
        CodeStyleSettings.IndentOptions options = new CodeStyleSettings.IndentOptions();
        // Only the indent size is set; the other options keep the IndentOptions defaults.
        options.INDENT_SIZE = 2;
        return options;
    }

    @Override
    public FileType getFileType() {
        return SASSFileType.SASS;
    }

    /**
     * No preparation is done before a reformat.
     */
    @Override
    public void prepareForReformat(PsiFile file) {
        
    }

    @Override
    public IndentOptionsEditor createOptionsEditor() {
        return new IndentOptionsEditor();
    }

    @Override
    public String getPreviewText() {
        // Uses two-space nesting, matching the default indent size.
        return "" +
                "#main p\n" +
                "  color: #00ddcc\n" +
                "  :width 97%";
    }
}
