// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.PsiFile;

/** The text of a file as the formatter changes it. */
public class FormattingDocumentModelImpl implements FormattingDocumentModel {
  private final StringBuilder myText;

  private FormattingDocumentModelImpl(CharSequence text) {
    myText = new StringBuilder(text);
  }

  public static FormattingDocumentModelImpl createOn(PsiFile file) {
    return new FormattingDocumentModelImpl(file.getText());
  }

  public StringBuilder getText() {
    return myText;
  }
}
