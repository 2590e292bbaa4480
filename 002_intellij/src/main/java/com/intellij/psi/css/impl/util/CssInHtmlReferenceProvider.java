package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

/** References from the values of markup attributes that name CSS things (class, id ...). */
public abstract class CssInHtmlReferenceProvider extends PsiReferenceProvider {
  public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
    if (!(element instanceof XmlAttributeValue) || !(element.getParent() instanceof XmlAttribute)) return PsiReference.EMPTY_ARRAY;
    final XmlAttribute attribute = (XmlAttribute)element.getParent();
    if (!isSuitableAttribute(attribute.getName(), attribute)) return PsiReference.EMPTY_ARRAY;
    final String text = element.getText();
    final int offset = text.startsWith("\"") || text.startsWith("'") ? 1 : 0;
    final List<PsiReference> references = new ArrayList<PsiReference>();
    doExtractReferences(((XmlAttributeValue)element).getValue(), element, references, offset);
    return references.toArray(new PsiReference[references.size()]);
  }

  /** Adds the references of the attribute value text; offset is where the text starts in the element. */
  protected abstract void doExtractReferences(String text, PsiElement element, List<PsiReference> references, int offset);

  protected abstract boolean isSuitableAttribute(String attrName, XmlAttribute xmlAttribute);
}
