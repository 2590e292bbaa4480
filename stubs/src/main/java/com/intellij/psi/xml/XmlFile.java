// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

/** A markup file. */
public interface XmlFile extends PsiFile, XmlElement {
  XmlDocument getDocument();
}
