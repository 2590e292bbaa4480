// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiElement;

/** A "key: value" pair, named by its key. */
public interface YAMLKeyValue extends YAMLPsiElement, com.intellij.psi.PsiNamedElement {
  PsiElement getKey();

  /** The key without its quotes. */
  String getKeyText();

  /** The scalar on the key's line, or the compound value under it; null for neither. */
  PsiElement getValue();

  /** The value's text without its quotes; "" for no value. */
  String getValueText();

  /** Puts the text (quoted or not, as it should stand in the file) as the pair's value. */
  void setValueText(String text);
}
