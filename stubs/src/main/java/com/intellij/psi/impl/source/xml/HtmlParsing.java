// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.lexer.HtmlLexer;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.xml.XmlElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the tree of an HTML text: tags nest until their end tag (or an end tag of an enclosing
 * one), void elements have no content, and the content of style tags is parsed by the style
 * language (the node type that HtmlLexer is given).
 */
public class HtmlParsing {
  private static final List<String> VOID_ELEMENTS = Arrays.asList(
    "area", "base", "basefont", "br", "col", "frame", "hr", "img", "input", "isindex", "link", "meta", "param");
  private final HtmlLexer myLexer = new HtmlLexer();
  private final List<String> myOpenTags = new ArrayList<>();

  public HtmlParsing(CharSequence text) {
    myLexer.start(text);
  }

  /**
   * Unlike the platform's HtmlParsing, this stub never creates error elements: an end tag that
   * matches no open tag is kept as plain tokens in the current parent, and a tag whose end tag
   * never comes is left open without any report, where the platform parser marks such markup as an
   * error.
   */
  public CompositeElement parseDocument() {
    XmlDocumentImpl document = new XmlDocumentImpl();
    parseContent(document);
    while (myLexer.getTokenType() != null) addToken(document);
    return document;
  }

  private IElementType type() {
    return myLexer.getTokenType();
  }

  private void addToken(CompositeElement parent) {
    CharSequence text = myLexer.getTokenText();
    IElementType type = type();
    parent.rawAddChildren(type == XmlElementType.XML_WHITE_SPACE ? new PsiWhiteSpaceImpl(type, text) : new XmlTokenImpl(type, text));
    myLexer.advance();
  }

  /** Tags, text and comments up to the end tag of this or an enclosing tag (left for the caller). */
  private void parseContent(CompositeElement parent) {
    while (type() != null) {
      if (type() == XmlElementType.XML_END_TAG_START) {
        String name = nextName();
        for (String open : myOpenTags) {
          if (open.equalsIgnoreCase(name)) return;
        }
        while (type() != null && type() != XmlElementType.XML_TAG_END) addToken(parent);
        if (type() != null) addToken(parent);
      }
      else if (type() == XmlElementType.XML_START_TAG_START) {
        parseTag(parent);
      }
      else if (type() == XmlElementType.XML_COMMENT_START) {
        XmlElementImpl comment = new XmlElementImpl(XmlElementType.XML_COMMENT);
        parent.rawAddChildren(comment);
        while (type() != null && type() != XmlElementType.XML_COMMENT_END) addToken(comment);
        if (type() != null) addToken(comment);
      }
      else {
        addToken(parent);
      }
    }
  }

  private String nextName() {
    int offset = myLexer.getTokenEnd();
    CharSequence text = myLexer.getBufferSequence();
    int end = offset;
    while (end < myLexer.getBufferEnd() && Character.isLetterOrDigit(text.charAt(end))) end++;
    return text.subSequence(offset, end).toString();
  }

  private void parseTag(CompositeElement parent) {
    XmlTagImpl tag = new XmlTagImpl();
    parent.rawAddChildren(tag);
    addToken(tag);
    String name = type() == XmlElementType.XML_TAG_NAME ? myLexer.getTokenText() : "";
    if (type() == XmlElementType.XML_TAG_NAME) addToken(tag);
    while (type() == XmlElementType.XML_NAME || type() == XmlElementType.XML_WHITE_SPACE) {
      if (type() == XmlElementType.XML_WHITE_SPACE) {
        addToken(tag);
      }
      else {
        parseAttribute(tag);
      }
    }
    if (type() == XmlElementType.XML_EMPTY_ELEMENT_END) {
      addToken(tag);
      return;
    }
    if (type() != XmlElementType.XML_TAG_END) return;
    addToken(tag);
    if (VOID_ELEMENTS.contains(name.toLowerCase())) return;
    if (name.equalsIgnoreCase("style") && type() == XmlElementType.XML_DATA_CHARACTERS
        && HtmlLexer.getStyleElementType() instanceof ILazyParseableElementType) {
      addParsed(tag, HtmlLexer.getStyleElementType());
    }
    myOpenTags.add(0, name);
    parseContent(tag);
    myOpenTags.remove(0);
    if (type() == XmlElementType.XML_END_TAG_START && nextName().equalsIgnoreCase(name)) {
      while (type() != null && type() != XmlElementType.XML_TAG_END) addToken(tag);
      if (type() != null) addToken(tag);
    }
  }

  /** Adds the present token's text as a node of the (lazily parsed) type, parsed in place. */
  private void addParsed(CompositeElement parent, IElementType type) {
    LeafPsiElement chameleon = new LeafPsiElement(type, myLexer.getTokenText());
    parent.rawAddChildren(chameleon);
    parent.replaceChild(chameleon, ((ILazyParseableElementType)type).parseContents(chameleon));
    myLexer.advance();
  }

  private void parseAttribute(CompositeElement tag) {
    XmlAttributeImpl attribute = new XmlAttributeImpl();
    tag.rawAddChildren(attribute);
    addToken(attribute);
    TreeElement beforeEq = null;
    if (type() == XmlElementType.XML_WHITE_SPACE) {
      beforeEq = new PsiWhiteSpaceImpl(type(), myLexer.getTokenText());
      myLexer.advance();
    }
    if (type() != XmlElementType.XML_EQ) {
      if (beforeEq != null) tag.rawAddChildren(beforeEq);
      return;
    }
    if (beforeEq != null) attribute.rawAddChildren(beforeEq);
    addToken(attribute);
    if (type() == XmlElementType.XML_WHITE_SPACE) addToken(attribute);
    XmlAttributeValueImpl value = new XmlAttributeValueImpl();
    attribute.rawAddChildren(value);
    boolean style = attribute.getName().equalsIgnoreCase("style") && HtmlLexer.getInlineStyleElementType() instanceof ILazyParseableElementType;
    if (type() == XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
      addToken(value);
      if (type() == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN && style) addParsed(value, HtmlLexer.getInlineStyleElementType());
      if (type() == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN) addToken(value);
      if (type() == XmlElementType.XML_ATTRIBUTE_VALUE_END_DELIMITER) addToken(value);
    }
    else if (type() == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN) {
      addToken(value);
    }
  }
}
