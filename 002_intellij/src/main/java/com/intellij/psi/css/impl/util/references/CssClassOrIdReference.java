/*
 * Links a CSS class or id selector's name token back to its own selector, so the token acts as
 * both reference and declaration. isId picks the mode from whether the parent is a CssClass, and
 * that mode sets the text range, the canonical text, matching, completion and the unresolved
 * message. Completion walks the whole containing file, gathering the names of other selectors of
 * the same kind and the referenced text in XML attribute values of the matching attribute kind.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CssClassOrIdReference implements CssReference {
  private PsiElement myElement;
  private PsiElement myCachedDeclaration;
  private final boolean myCaseSensitive;

  public CssClassOrIdReference(final PsiElement element, boolean caseSensitive) {
    myElement = element;
    myCaseSensitive = caseSensitive;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    // For an id the range skips the first character, so a five-character id token gives 1..5; a
    // class token starts at 0.
    return new TextRange(isId()?1:0,myElement.getTextLength());
  }

  public PsiElement resolve() {
    return myElement.getParent(); // turns reference into declaration
  }

  public String getCanonicalText() {
    String text = myElement.getText();

    // Ids drop the same first character that the range skips; without case sensitivity the result
    // is lowercased, so "#Main" yields "main".
    if (isId()) text = text.substring(1);
    return myCaseSensitive?text:text.toLowerCase();
  }

  public PsiElement handleElementRename(final String newElementName)
    throws IncorrectOperationException {
    // Only the name range is replaced, which keeps the id's leading character; myElement is
    // reassigned because the manipulator returns the element that now holds the new text.
    myElement = ElementManipulators.getManipulator(myElement).handleContentChange(myElement, getRangeInElement(), newElementName);
    return myElement;
  }

  public PsiElement bindToElement(@NotNull final PsiElement element)
    throws IncorrectOperationException {
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    boolean myid = isId();
    // Only a CssClass can match a class reference and only a CssIdSelector an id reference; the
    // names must match under the same case rule, and both must sit in the same file.
    if((!myid && element instanceof CssClass) ||
       (myid && element instanceof CssIdSelector)) {
      final String canonicalText = getCanonicalText();
      final String name = ((PsiNamedElement)element).getName();
      return
        (myCaseSensitive && canonicalText.equals(name) ||
        !myCaseSensitive && canonicalText.equalsIgnoreCase(name)) &&
        element.getContainingFile() == myElement.getContainingFile();
    }
    return false;
  }

  public Object[] getVariants() {
    final Set<String> completions = new HashSet<String>(1);
    final PsiElement parentElement = myElement.getParent();
    final boolean isClass = !isId();

    myElement.getContainingFile().acceptChildren(new PsiRecursiveElementVisitor() {
      public void visitElement(PsiElement element) {
        if (element instanceof CssClass) {
          // Comparing with the parent leaves out the selector being completed, so it is not
          // offered to itself.
          if (isClass && parentElement != element)
            completions.add(((CssClass)element).getName());
        } else if (element instanceof CssIdSelector) {
          if (!isClass && parentElement != element)
            completions.add(((CssIdSelector)element).getName());
        } else if (element instanceof CssBlock) { /* skip this */ }
        else if (element instanceof XmlAttributeValue) {
          final PsiReference[] references = element.getReferences();

          if (references.length > 0) {
            final PsiElement psiElement = element.getParent();

            boolean isClassAttribute = false;
            // If the value's parent is not an XmlAttribute, isClassAttribute stays false, so the
            // value feeds only id completion.
            if (psiElement instanceof XmlAttribute) {
              final XmlAttribute xmlAttribute = PsiTreeUtil.getParentOfType(element, XmlAttribute.class);
              final String name = xmlAttribute.getName();
              // The name is checked in any case: "ID" or "data-id" count as id attributes, and
              // every other name counts as a class attribute.
              isClassAttribute = !name.toLowerCase().endsWith(
                "id");
            }

            if (isClass == isClassAttribute) {
              for (final PsiReference reference : references) {
                if (reference instanceof HtmlCssClassOrIdReference) {
                  final PsiElement referenceElement = reference.getElement();
                  final String s = referenceElement.getText();
                  final TextRange range = reference.getRangeInElement();
                  // Only the text inside the reference's range is added, not the whole attribute
                  // value.
                  completions.add(range.substring(s));
                }
              }
            }
          }
        }
        else super.visitElement(element);
      }
    });

    // The set collapses duplicate names, so each name is offered once, in no fixed order.
    return ArrayUtil.toObjectArray(completions);
  }

  private boolean isId() {
    // Any parent that is not a CssClass is treated as an id.
    return !(myElement.getParent() instanceof CssClass);
  }

  public boolean isSoft() {
    return false;
  }

  @Override
  public String getUnresolvedMessage() {
    return CssBundle.message(isId() ? "invalid.css.id.reference" : "invalid.css.class.reference");
  }
}
