// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

/** Cuts an element's text into the tokens whose words are spell-checked. */
public abstract class Tokenizer {
  public abstract Token[] tokenize(PsiElement element);
}
