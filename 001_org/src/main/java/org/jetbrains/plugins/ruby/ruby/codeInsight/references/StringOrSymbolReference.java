package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/**
 * Base of references named by a string or symbol argument (e.g. :action => 'show'): the name is the
 * text of myObject without the symbol's colon or the string's quotes.
 */
public abstract class StringOrSymbolReference implements PsiReference {
  /** The element the reference belongs to. */
  protected final PsiElement myRefObject;
  /** The string or symbol that holds the name. */
  protected final RPsiElement myObject;

  public StringOrSymbolReference(@NotNull PsiElement refObject, @NotNull RPsiElement object) {
    myRefObject = refObject;
    myObject = object;
  }

  public PsiElement getElement() {
    return myRefObject;
  }

  /**
   * The name's range: ":show" gives 1..5 and "'show'" gives 1..5, moved by myObject's place in
   * myRefObject.
   */
  public TextRange getRangeInElement() {
    final TextRange range = getNameRange(myObject);
    final int shift = myObject.getTextRange().getStartOffset() - myRefObject.getTextRange().getStartOffset();
    return new TextRange(shift + range.getStartOffset(), shift + range.getEndOffset());
  }

  private static TextRange getNameRange(@NotNull RPsiElement object) {
    final String text = object.getText();
    int start = 0;
    int end = text.length();
    if (object instanceof RSymbol && text.startsWith(":")) {
      start = 1;
    } else if (object instanceof RStringLiteral && end >= 2 && (text.charAt(0) == '\'' || text.charAt(0) == '"') && text.charAt(end - 1) == text.charAt(0)) {
      start = 1;
      end--;
    }
    return new TextRange(start, end);
  }

  /**
   * Writes newName in place of the name in object, keeping its colon or quotes; returns object.
   */
  protected PsiElement rename(@NotNull RPsiElement object, @NotNull String newName) throws IncorrectOperationException {
    final TextRange range = getNameRange(object);
    final PsiElement leaf = object.findElementAt(range.getStartOffset());
    if (leaf == null || leaf == object) throw new IncorrectOperationException("Cannot rename " + object.getText());
    final int leafStart = leaf.getTextRange().getStartOffset() - object.getTextRange().getStartOffset();
    final TextRange inLeaf = new TextRange(range.getStartOffset() - leafStart,
                                           Math.min(range.getEndOffset() - leafStart, leaf.getTextLength()));
    final ElementManipulator<PsiElement> manipulator = ElementManipulators.getManipulator(leaf);
    manipulator.handleContentChange(leaf, inLeaf, newName);
    return object;
  }
}
