package org.jetbrains.plugins.ruby.ruby.lang.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.PsiFile;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.PsiBasedFormattingModel;

/**
 * The formatting model of a Ruby file: the blocks of {@link RubyBlock} over the file's text; the
 * changed text is parsed back into the file when the changes are committed.
 */
public class RubyFormattingModel extends PsiBasedFormattingModel {
  public RubyFormattingModel(PsiFile file, Block rootBlock, FormattingDocumentModel documentModel) {
    super(file, rootBlock, (FormattingDocumentModelImpl)documentModel);
  }
}
