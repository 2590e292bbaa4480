package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;

/**
 * The regexp in a Ruby regexp literal is its text as written: its escapes are the regexp's own,
 * so a character of the literal is one of the regexp, at the same place.
 */
public class RegexpLiteralTextEscaper extends LiteralTextEscaper<RRegexpLiteralImpl> {
  public RegexpLiteralTextEscaper(RRegexpLiteralImpl host) {
    super(host);
  }

  public boolean decode(TextRange rangeInsideHost, StringBuilder outChars) {
    outChars.append(rangeInsideHost.substring(myHost.getText()));
    return true;
  }

  public int getOffsetInHost(int offsetInDecoded, TextRange rangeInsideHost) {
    final int offset = rangeInsideHost.getStartOffset() + offsetInDecoded;
    return offset <= rangeInsideHost.getEndOffset() ? offset : -1;
  }

  /** An extended regexp (/x) may span lines. */
  public boolean isOneLine() {
    return false;
  }
}
