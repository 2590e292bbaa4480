// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.html;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.HtmlLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.HtmlParsing;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;

/** HTML (and XHTML): the markup lexer, HtmlParsing, XmlFileImpl. */
public class HTMLParserDefinition implements ParserDefinition {
  public Lexer createLexer(Project project) {
    return new HtmlLexer();
  }

  public PsiParser createParser(Project project) {
    return new PsiParser() {
      public ASTNode parse(IElementType root, PsiBuilder builder) {
        // Only the builder's text is used here and the root type is ignored, unlike the platform's
        // HTML parser, which parses through the builder's tokens and markers and returns the
        // builder's tree.
        return new HtmlParsing(builder.getOriginalText()).parseDocument();
      }
    };
  }

  public IFileElementType getFileNodeType() {
    return (IFileElementType)XmlElementType.HTML_FILE;
  }

  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(XmlElementType.XML_WHITE_SPACE);
  }

  public TokenSet getCommentTokens() {
    return TokenSet.create(XmlElementType.XML_COMMENT_CHARACTERS);
  }

  public TokenSet getStringLiteralElements() {
    return TokenSet.create(XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN);
  }

  public PsiElement createElement(ASTNode node) {
    return node.getPsi();
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    return new XmlFileImpl(viewProvider);
  }

  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }
}
