// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

/** Turns the text of a literal into the text of the code injected into it, and offsets back. */
public abstract class LiteralTextEscaper<T extends PsiLanguageInjectionHost> {
  protected final T myHost;

  protected LiteralTextEscaper(T host) {
    myHost = host;
  }

  /** Appends the decoded text of the range of the host; false where it cannot be decoded. */
  public abstract boolean decode(TextRange rangeInsideHost, StringBuilder outChars);

  public abstract int getOffsetInHost(int offsetInDecoded, TextRange rangeInsideHost);

  public abstract boolean isOneLine();
}
