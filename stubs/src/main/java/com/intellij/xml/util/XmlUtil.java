// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xml.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;

public class XmlUtil {
  /** Runs the processor on the element and every element under it, until it returns false. */
  public static boolean processXmlElements(PsiElement element, PsiElementProcessor processor, boolean deep) {
    if (!processor.execute(element)) return false;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!processXmlElements(child, processor, deep)) return false;
    }
    return true;
  }
}
