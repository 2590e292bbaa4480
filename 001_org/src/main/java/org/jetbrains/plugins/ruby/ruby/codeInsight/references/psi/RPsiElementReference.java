/*
 * A reference that points at its own element. resolve returns that element, isReferenceTo matches
 * only the identical object, and rename, binding and completion do nothing. The text range is
 * computed once in the constructor.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public class RPsiElementReference implements PsiReference {
  private PsiElement element;
  private final TextRange range;

  public RPsiElementReference(PsiElement _element) {
    element = _element;
    // The offset is the gap between the element's text offset and its original text offset. For
    // example, with offsets 40 and 35 and length 6, the range is 5 to 11. It is not updated after
    // later edits.
    int offset = element.getTextOffset() - RubyPsiUtil.getOriginalTextOffset(element);
    range = new TextRange(offset, offset + element.getTextLength());
  }

  public PsiElement getElement() {
    return element;
  }

  public TextRange getRangeInElement() {
    return range;
  }

  public PsiElement resolve() {
    return element;
  }

  @Nullable
  public String getCanonicalText() {
    return null;
  }

  @Nullable
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return null;
  }

  @Nullable
  public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    // This is an identity comparison, so an equal but distinct element does not match.
    return element == this.element;
  }

  @NotNull
  public Object[] getVariants() {
    return new Object[0];
  }

  public boolean isSoft() {
    return false;
  }
}
