// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

/** The text the formatter works on. */
public interface FormattingDocumentModel {
  CharSequence getText();
}
