// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.util.XmlUtil;

/** An HTML file: a document of tags, text and comments. */
public class XmlFileImpl extends PsiFileImpl implements XmlFile {
  public XmlFileImpl(FileViewProvider provider) {
    super(XmlElementType.HTML_FILE, XmlElementType.HTML_FILE, provider);
  }

  public XmlDocument getDocument() {
    return PsiTreeUtil.getChildOfType(this, XmlDocument.class);
  }

  public FileType getFileType() {
    return StdFileTypes.HTML;
  }

  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    return XmlUtil.processXmlElements(this, processor, false);
  }
}
