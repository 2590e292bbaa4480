/*
 * Represents one CSS selector as a sequence of simple selectors joined by > and + tokens, computes
 * its specificity and tests whether it matches an XML tag. getElements supplies the cached child
 * sequence that both getSpecificity and isMatch read. isMatch walks that sequence from right to
 * left, starting at the given tag and moving to parents or preceding siblings as the combinators
 * demand.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.Specificity;
import com.intellij.psi.impl.source.PsiElementArrayConstructor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NotNull;

final class CssSelectorImpl extends CssElementImpl implements CssSelector {
  /**
   * Only these child types enter the element sequence, so a descendant relation, which has no
   * token here, leaves two simple selectors adjacent in it.
   */
  private final static TokenSet ELEMENT_FILTER = TokenSet.create(
    new IElementType[]{CssElementTypes.CSS_SIMPLE_SELECTOR, CssElementTypes.CSS_GT, CssElementTypes.CSS_PLUS}
  );

  private PsiElement[] myElements;

  CssSelectorImpl() {
    super(CssElementTypes.CSS_SELECTOR);
  }

  public PsiElement[] getElements() {
    checkIfCached();
    return myElements;
  }

  protected void initCache() {
    myElements = getChildrenAsPsiElements(ELEMENT_FILTER, PsiElementArrayConstructor.PSI_ELEMENT_ARRAY_CONSTRUCTOR);

  }

  // counts id selectors, other class-like suffixes and element names
  public Specificity getSpecificity() {
    // Example: for div.a#b:hover the suffixes give one id and two class-like entries, and div
    // counts as an element name, giving (1, 2, 1).
    int idAttributesNumber = 0;
    int attributesNumber = 0;
    int elementNamesNumber = 0;
    final PsiElement[] elements = getElements();
    for (int i = 0; i < elements.length; i++) {
      PsiElement element = elements[i];
      if (element instanceof CssSimpleSelector) {
        CssSimpleSelector simpleSelector = (CssSimpleSelector)element;
        CssSelectorSuffix[] selectorSuffixes = simpleSelector.getSelectorSuffixes();
        for (int j = 0; j < selectorSuffixes.length; j++) {
          CssSelectorSuffix suffix = selectorSuffixes[j];
          if (suffix instanceof CssClass ||
              suffix instanceof CssAttribute ||
              suffix instanceof CssPseudoClass) {
            attributesNumber++;
          } else if (suffix instanceof CssIdSelector) {
            idAttributesNumber++;
          }
        }
        // A universal selector adds nothing to the element-name count.
        if (!simpleSelector.isUniversalSelector()) {
          elementNamesNumber++;
        }
      }
    }
    return new Specificity(idAttributesNumber, attributesNumber, elementNamesNumber);
  }

  public boolean isMatch(XmlTag tag) {
    boolean match = true;
    PsiElement[] elements = getElements();
    XmlTag tag2check = tag;
    // parent starts true so the rightmost simple selector must match the given tag itself; it is
    // reset to false after every match attempt, so later steps may climb ancestors freely unless a
    // > or + sets it again.
    boolean parent = true;
    boolean previous = false;
    int last = elements.length - 1;
    // Example: for ul > li on an li inside a ul, the li step matches the tag, the > token sets
    // parent, and the ul step moves to the immediate parent and must match there or the result is
    // false.
    for (int i = last; i >= 0; i--) {
      PsiElement element = elements[i];
      CssSimpleSelector simpleSelector;
      if (element instanceof CssSimpleSelector) {
        simpleSelector = (CssSimpleSelector)element;
      } else if (element instanceof XmlToken) {
        XmlToken token = (XmlToken)element;
        IElementType elementType = token.getTokenType();
        if (elementType == CssElementTypes.CSS_GT) {
          parent = true;
          continue;
        } else if (elementType == CssElementTypes.CSS_PLUS) {
          previous = true;
          continue;
        }
        throw new RuntimeException("" + elementType);
      } else {
        throw new RuntimeException("" + element.getClass());
      }
      do {// walks up the ancestors until one matches, unless a strict match is required
        // The rightmost step tests the tag itself; every earlier step first moves tag2check one
        // tag away.
        if (i < last) {
          {
            PsiElement sibling = null;
            if (previous) {
              previous = false;
              parent = true; // the adjacent sibling has to match directly
              PsiElement prev = tag2check;
              // Non-tag siblings are skipped until an XmlTag is found or the siblings run out.
              do {
                prev = prev.getPrevSibling();
              } while (prev != null && !(prev instanceof XmlTag));
              sibling = prev;
            } else {
              sibling = tag2check.getParent();
              if (!(sibling instanceof XmlTag))
                sibling = null;
            }
            tag2check = (XmlTag)sibling;
          }
          if (tag2check == null) {
            match = false;
            return match;
          }
        }
        match = simpleSelector.isMatch(tag2check);
        // Under a strict step one failed test ends the search; otherwise the loop climbs to the
        // next ancestor and tries again.
        if (parent && !match) {
          return match;
        }
        parent = false;
      } while (!match);
    }

    return match;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssSelector(this);
    } else {
      visitor.visitElement(this);
    }
  }
}
