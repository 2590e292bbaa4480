/*
 * Declares the CSS token and node types as shared constants that the PSI classes compare by
 * identity. Token types make CssTokenImpl leaves, and Composite types get their PSI class from
 * CssTreeElementFactory. The two Lazy types hold text that their parseContents turns into a
 * stylesheet or a declaration block. CSS_FILE is the root, and its parseContents hands the whole
 * file text to the stylesheet parser.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.impl.parsing.CssParserDefinition;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;

/**
 * The token and node types of CSS. CSS_EXPRESSION is both the token of the IE "expression" word
 * and the node of the whole expression(...) value.
 */
public interface CssElementTypes {
  /** The file node; its content is the stylesheet, parsed by CssParser. */
  IElementType CSS_FILE = new IFileElementType("CSS_FILE", CSSLanguage.INSTANCE) {
    // The stylesheet parser gets the node's characters and the PSI manager of the element that
    // holds them.
    public ASTNode parseContents(ASTNode chameleon) {
      return CssParserDefinition.parseStylesheet(chameleon.getChars(), chameleon.getPsi().getManager());
    }
  };
  /**
   * Whitespace and bad characters reuse the platform's own types, so code that checks for
   * TokenType.WHITE_SPACE treats CSS whitespace as whitespace.
   */
  IElementType CSS_WHITE_SPACE = TokenType.WHITE_SPACE;
  IElementType CSS_BAD_CHARACTER = TokenType.BAD_CHARACTER;
  /** "</" in CSS embedded in markup: the start of the end tag, where the CSS ends. */
  IElementType XHTML_END_TAG_START = new CssElementType.Token("XHTML_END_TAG_START");
  /**
   * The name leaf of element names, classes, attributes and pseudo-classes; the selector classes
   * find it with findChildByType.
   */
  IElementType CSS_IDENT = new CssElementType.Token("CSS_IDENT");
  IElementType CSS_COMMA = new CssElementType.Token("CSS_COMMA");
  IElementType CSS_PERIOD = new CssElementType.Token("CSS_PERIOD");
  /**
   * Holds the '#' together with the name; CssIdSelectorImpl writes "#" + name when renaming.
   */
  IElementType CSS_HASH = new CssElementType.Token("CSS_HASH");
  /**
   * Ends a property name, because CssDeclarationImpl reads name tokens only up to this one.
   */
  IElementType CSS_COLON = new CssElementType.Token("CSS_COLON");
  IElementType CSS_SEMICOLON = new CssElementType.Token("CSS_SEMICOLON");
  IElementType CSS_NUMBER = new CssElementType.Token("CSS_NUMBER");
  IElementType CSS_PERCENT = new CssElementType.Token("CSS_PERCENT");
  IElementType CSS_MINUS = new CssElementType.Token("CSS_MINUS");
  IElementType CSS_PLUS = new CssElementType.Token("CSS_PLUS");
  /**
   * In a simple selector it stands for any element name, like a missing name.
   */
  IElementType CSS_ASTERISK = new CssElementType.Token("CSS_ASTERISK");
  IElementType CSS_GT = new CssElementType.Token("CSS_GT");
  IElementType CSS_TILDA = new CssElementType.Token("CSS_TILDA");
  IElementType CSS_PIPE = new CssElementType.Token("CSS_PIPE");
  IElementType CSS_SLASH = new CssElementType.Token("CSS_SLASH");
  /**
   * The attribute operators that CssAttributeImpl tests. For the value "en-US", = "en" fails, |=
   * "en" matches, ^= "en" matches, $= "US" matches, *= "-" matches, and ~= compares whole
   * space-separated words.
   */
  IElementType CSS_EQ = new CssElementType.Token("CSS_EQ");
  IElementType CSS_INCLUDES = new CssElementType.Token("CSS_INCLUDES");
  IElementType CSS_DASHMATCH = new CssElementType.Token("CSS_DASHMATCH");
  IElementType CSS_BEGINS_WITH = new CssElementType.Token("CSS_BEGINS_WITH");
  IElementType CSS_ENDS_WITH = new CssElementType.Token("CSS_ENDS_WITH");
  IElementType CSS_CONTAINS = new CssElementType.Token("CSS_CONTAINS");
  IElementType CSS_LBRACE = new CssElementType.Token("CSS_LBRACE");
  IElementType CSS_RBRACE = new CssElementType.Token("CSS_RBRACE");
  IElementType CSS_LBRACKET = new CssElementType.Token("CSS_LBRACKET");
  IElementType CSS_RBRACKET = new CssElementType.Token("CSS_RBRACKET");
  IElementType CSS_LPAREN = new CssElementType.Token("CSS_LPAREN");
  IElementType CSS_RPAREN = new CssElementType.Token("CSS_RPAREN");
  IElementType CSS_STRING_TOKEN = new CssElementType.Token("CSS_STRING_TOKEN");
  IElementType CSS_URI_START = new CssElementType.Token("CSS_URI_START");
  IElementType CSS_URL = new CssElementType.Token("CSS_URL");
  IElementType CSS_FUNCTION_TOKEN = new CssElementType.Token("CSS_FUNCTION_TOKEN");
  IElementType CSS_IMPORTANT = new CssElementType.Token("CSS_IMPORTANT");
  IElementType CSS_IMPORT_SYM = new CssElementType.Token("CSS_IMPORT_SYM");
  IElementType CSS_MEDIA_SYM = new CssElementType.Token("CSS_MEDIA_SYM");
  IElementType CSS_PAGE_SYM = new CssElementType.Token("CSS_PAGE_SYM");
  IElementType CSS_FONTFACE_SYM = new CssElementType.Token("CSS_FONTFACE_SYM");
  IElementType CSS_NAMESPACE_SYM = new CssElementType.Token("CSS_NAMESPACE_SYM");
  IElementType CSS_CHARSET_SYM = new CssElementType.Token("CSS_CHARSET_SYM");
  IElementType CSS_ATKEYWORD = new CssElementType.Token("CSS_ATKEYWORD");
  IElementType CSS_CDO = new CssElementType.Token("CSS_CDO");
  IElementType CSS_CDC = new CssElementType.Token("CSS_CDC");
  IElementType CSS_COMMENT = new CssElementType.Token("CSS_COMMENT");

  /**
   * For CSS_STYLESHEET, parseContents uses the stylesheet parser; for CSS_DECLARATION_BLOCK, it
   * uses the declaration block parser.
   */
  ILazyParseableElementType CSS_STYLESHEET = new CssElementType.Lazy("CSS_STYLESHEET");
  ILazyParseableElementType CSS_DECLARATION_BLOCK = new CssElementType.Lazy("CSS_DECLARATION_BLOCK");
  /**
   * CssRulesetListImpl takes CSS_RULESET children directly and searches CSS_MEDIA children for
   * more.
   */
  IElementType CSS_RULESET_LIST = new CssElementType.Composite("CSS_RULESET_LIST");
  IElementType CSS_RULESET = new CssElementType.Composite("CSS_RULESET");
  /**
   * Selectors nest as list, selector, simple selector and suffix list; CssSimpleSelectorImpl reads
   * its suffixes from the CSS_SELECTOR_SUFFIX_LIST child.
   */
  IElementType CSS_SELECTOR_LIST = new CssElementType.Composite("CSS_SELECTOR_LIST");
  IElementType CSS_SELECTOR = new CssElementType.Composite("CSS_SELECTOR");
  IElementType CSS_SIMPLE_SELECTOR = new CssElementType.Composite("CSS_SIMPLE_SELECTOR");
  IElementType CSS_SELECTOR_SUFFIX_LIST = new CssElementType.Composite("CSS_SELECTOR_SUFFIX_LIST");
  /**
   * Suffix types, each built by the factory as a class whose isMatch tests a tag.
   */
  IElementType CSS_CLASS = new CssElementType.Composite("CSS_CLASS");
  IElementType CSS_ID_SELECTOR = new CssElementType.Composite("CSS_ID_SELECTOR");
  IElementType CSS_ATTRIBUTE = new CssElementType.Composite("CSS_ATTRIBUTE");
  /**
   * Operator token first, operand last; with no right side, the attribute only has to be present.
   */
  IElementType CSS_ATTRIBUTE_RSIDE = new CssElementType.Composite("CSS_ATTRIBUTE_RSIDE");
  /**
   * Both pseudo types share CssPseudoClassImpl, whose isMatch accepts every tag.
   */
  IElementType CSS_PSEUDO_CLASS = new CssElementType.Composite("CSS_PSEUDO_CLASS");
  IElementType CSS_PSEUDO_ELEMENT = new CssElementType.Composite("CSS_PSEUDO_ELEMENT");
  /**
   * A declaration's value is its CSS_TERM_LIST child.
   */
  IElementType CSS_DECLARATION = new CssElementType.Composite("CSS_DECLARATION");
  IElementType CSS_TERM_LIST = new CssElementType.Composite("CSS_TERM_LIST");
  IElementType CSS_TERM = new CssElementType.Composite("CSS_TERM");
  /**
   * Composites with no case in CssTreeElementFactory, such as this one, CSS_FUNCTION or CSS_MEDIA,
   * get a plain CssElementImpl.
   */
  IElementType CSS_NUMBER_TERM = new CssElementType.Composite("CSS_NUMBER_TERM");
  IElementType CSS_FUNCTION = new CssElementType.Composite("CSS_FUNCTION");
  IElementType CSS_URI = new CssElementType.Composite("CSS_URI");
  /**
   * Keeps its quotes in the text; CssAttributeImpl and CssImportImpl cut off the first and last
   * character.
   */
  IElementType CSS_STRING = new CssElementType.Composite("CSS_STRING");
  IElementType CSS_EXPRESSION = new CssElementType.Expression("CSS_EXPRESSION");
  /**
   * CssImportImpl reads the address from a CSS_URI or CSS_STRING child and the media from a
   * CSS_MEDIUM_LIST child.
   */
  IElementType CSS_IMPORT = new CssElementType.Composite("CSS_IMPORT");
  IElementType CSS_IMPORT_LIST = new CssElementType.Composite("CSS_IMPORT_LIST");
  IElementType CSS_MEDIA = new CssElementType.Composite("CSS_MEDIA");
  IElementType CSS_MEDIUM_LIST = new CssElementType.Composite("CSS_MEDIUM_LIST");
  IElementType CSS_PAGE = new CssElementType.Composite("CSS_PAGE");
  IElementType CSS_PSEUDO_PAGE = new CssElementType.Composite("CSS_PSEUDO_PAGE");
  IElementType CSS_FONTFACE = new CssElementType.Composite("CSS_FONTFACE");
  IElementType CSS_CHARSET = new CssElementType.Composite("CSS_CHARSET");
  IElementType CSS_NAMESPACE = new CssElementType.Composite("CSS_NAMESPACE");
  IElementType CSS_NAMESPACE_LIST = new CssElementType.Composite("CSS_NAMESPACE_LIST");
  IElementType CSS_BAD_AT_RULE = new CssElementType.Composite("CSS_BAD_AT_RULE");
  /**
   * A separate type from CSS_DECLARATION_BLOCK, so getBlock and the factory's CssBlockImpl case do
   * not apply to it.
   */
  IElementType CSS_BLOCK = new CssElementType.Composite("CSS_BLOCK");
}
