// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.tree.IFileElementType;

/** The file node of HTML: its content is built by HtmlParsing. */
public class HtmlFileElementType extends IFileElementType {
  public HtmlFileElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public ASTNode parseContents(ASTNode chameleon) {
    return new HtmlParsing(chameleon.getChars()).parseDocument();
  }
}
