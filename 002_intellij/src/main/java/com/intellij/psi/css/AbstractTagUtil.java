package com.intellij.psi.css;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

/** Finds the tags of a markup document that carry styles. */
public final class AbstractTagUtil {
  private AbstractTagUtil() {
  }

  public static XmlTag findGenericHtmlTag(XmlDocument document) {
    return findTag(document, "html");
  }

  public static XmlTag findGenericHeadTag(XmlDocument document) {
    return findTag(document, "head");
  }

  public static XmlTag findStyleTag(XmlDocument document) {
    return findTag(document, "style");
  }

  /** Names in HTML files match in any case; in other files (XHTML ...) only exactly. */
  public static boolean isCaseSensitive(FileType fileType) {
    return fileType != StdFileTypes.HTML;
  }

  /** The first tag of that name (any case) in document order. */
  private static XmlTag findTag(PsiElement element, String name) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof XmlTag && name.equalsIgnoreCase(((XmlTag)child).getLocalName())) return (XmlTag)child;
      final XmlTag tag = findTag(child, name);
      if (tag != null) return tag;
    }
    return null;
  }
}
