// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.spellchecker.tokenizer;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

/** What a language's elements give to spell-check; the plug-ins register one a language (spellchecker.support). */
public abstract class SpellcheckingStrategy {
  public static final String EP_NAME = "com.intellij.spellchecker.support";

  /** Gives no words to check. */
  public static final Tokenizer EMPTY_TOKENIZER = new Tokenizer() {
    public Token[] tokenize(PsiElement element) {
      return new Token[0];
    }
  };

  public abstract Language getLanguage();

  /** By default an element gives nothing to check. */
  public Tokenizer getTokenizer(PsiElement element) {
    return EMPTY_TOKENIZER;
  }
}
