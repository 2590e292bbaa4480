// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

/** The blocks of a file and the text they are in; the formatter changes the whitespace through it. */
public interface FormattingModel {
  Block getRootBlock();

  FormattingDocumentModel getDocumentModel();

  TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace);

  TextRange shiftIndentInsideRange(TextRange range, int indent);

  void commitChanges();
}
