// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;

/** An element of an XML or HTML tree. */
public interface XmlElement extends PsiElement {
  boolean processElements(PsiElementProcessor processor, PsiElement place);
}
