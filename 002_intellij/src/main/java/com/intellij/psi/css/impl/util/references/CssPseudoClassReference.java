/*
 * The reference targets the name's parent element. resolve checks the lower-cased name against the
 * fixed pseudo-class list, and completion offers that same list. Renaming and binding change
 * nothing. The reference is not soft, so an unknown name is reported with the bundle message.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorProviderImpl;

import java.util.Arrays;

/** Reference from a pseudo-class name: it resolves (to the pseudo-class itself) when CSS knows the name. */
public class CssPseudoClassReference implements CssReference {
  private final PsiElement myElement;

  public CssPseudoClassReference(PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    // Covers the whole element text.
    return new TextRange(0, myElement.getTextLength());
  }

  public PsiElement resolve() {
    // Case-insensitive: ":HOVER" resolves, while ":hoverx" does not.
    final boolean known = Arrays.asList(CssElementDescriptorProviderImpl.getSortedPseudoClasses()).contains(myElement.getText().toLowerCase());
    return known ? myElement.getParent() : null;
  }

  public String getCanonicalText() {
    return myElement.getText();
  }

  public PsiElement handleElementRename(String newElementName) {
    // Returns the element unchanged; the rename is not applied.
    return myElement;
  }

  public PsiElement bindToElement(PsiElement element) {
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    // True only for the parent, and only while the name is known.
    return element == myElement.getParent() && resolve() != null;
  }

  public Object[] getVariants() {
    return CssElementDescriptorProviderImpl.getSortedPseudoClasses();
  }

  public boolean isSoft() {
    return false;
  }

  public String getUnresolvedMessage() {
    return CssBundle.message("unknown.css.pseudo.class", myElement.getText());
  }
}
