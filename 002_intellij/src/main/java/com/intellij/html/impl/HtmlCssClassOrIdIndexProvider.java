/*
 * Finds CSS class and id attribute values in HTML or XHTML text by lexing it, without a syntax
 * tree, and reports each one to an index callback with its offset. indexAttributes walks name,
 * equals, optional opening quote and value tokens. Values that pass isSimpleValue go to doIndex,
 * which reports an id whole and splits a class value into names.
 */
package com.intellij.html.impl;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.lexer.FilterLexer;
import com.intellij.lexer.HtmlHighlightingLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.XHtmlHighlightingLexer;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.css.CssClassOrIdIndexProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.text.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class HtmlCssClassOrIdIndexProvider extends CssClassOrIdIndexProvider {

  @NotNull
  public Language[] getSupportedLanguages() {
    return new Language[]{HTMLLanguage.INSTANCE, XHTMLLanguage.INSTANCE};
  }

  @NotNull
  protected Lexer[] createLexers(@NotNull final Language language) {
    if (HTMLLanguage.INSTANCE == language) {
      return new Lexer[] {new HtmlHighlightingLexer()};
    }
    else {
      return new Lexer[] {new XHtmlHighlightingLexer()};
    }
  }

  @NonNls public static final String CLASS_ATTRIBUTE = "class";
  @NonNls public static final String ID_ATTRIBUTE = "id";

  public void indexAttributes(final CharSequence contentAsText, @NotNull final IdIndexCallback callback, final FileContent fileContent) {
    // The file type must be a LanguageFileType for this cast. createLexers gives the XHTML lexer
    // to any language other than the HTML instance.
    for (Lexer lexer : createLexers(((LanguageFileType)fileContent.getFileType()).getLanguage())) {
      // Whitespace tokens are dropped so that a spaced form such as class = "a" still reads as
      // consecutive name, equals and value tokens.
      lexer = new FilterLexer(lexer, new FilterLexer.Filter() {
        public boolean reject(final IElementType type) {
          return XmlElementType.XML_WHITE_SPACE == type;
        }
      });
      lexer.start(contentAsText);

      IElementType tokenType = lexer.getTokenType();

      while (tokenType != null) {
        if (XmlElementType.XML_NAME == tokenType) {
          final String attrName = getTokenValue(lexer, contentAsText).toString();
          lexer.advance();

          tokenType = lexer.getTokenType();
          if (XmlElementType.XML_EQ == tokenType) {
            lexer.advance();
            tokenType = lexer.getTokenType();
            if (XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER == tokenType) {
              lexer.advance();
              tokenType = lexer.getTokenType();
            }
            // This is taken after the opening quote is skipped, so it marks the start of the value
            // text rather than the quote.
            final int attrOffset = lexer.getTokenStart();
            if (XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN == tokenType) {
              String value = getTokenValue(lexer, contentAsText).toString();
              if (isSimpleValue(value)) {
                doIndex(attrName, value, attrOffset, ID_ATTRIBUTE.equals(attrName), callback);
              }
            }
          }
          else {
            // The lexer has already moved past the name, so skipping the advance below lets the
            // current token, which may itself be a name, be examined on the next pass.
            continue;
          }
        }

        lexer.advance();
        tokenType = lexer.getTokenType();
      }
    }
  }

  protected boolean isOkChar(int c) {
    return Character.isLetterOrDigit(c) || Character.isWhitespace(c) || c == '-' || c == '_';
  }


  /**
   * Accepts only letters, digits, whitespace, hyphens and underscores. For example, "nav
   * main-menu_2" passes, while "a.b" fails at the dot. An empty value passes because the loop
   * never runs.
   */
  protected boolean isSimpleValue(@NotNull String value) {
    final int len = value.length();
    for (int i = 0; i < len; i++) {
      if (!isOkChar(value.charAt(i))) return false;
    }
    return true;
  }

  protected void doIndex(String attrName, String attrValue, final int valueOffset, final boolean id, final IdIndexCallback callback) {
    // Names are compared case-sensitively, so attributes such as ID or Class are not indexed.
    if (attrName.equals(ID_ATTRIBUTE)) {
      callback.index(valueOffset, valueOffset, attrName, attrValue, id);
    } else if (attrName.equals(CLASS_ATTRIBUTE)) {
      // Class values split on spaces and tabs. An empty class value yields no names, whereas an
      // empty id is still reported above.
      final StringTokenizer st = new StringTokenizer(attrValue," \t");
      while (st.hasMoreTokens()) {
        final String className = st.nextToken();
        callback.index(valueOffset, valueOffset + st.getCurrentPosition(), attrName, className, id);
      }
    }
  }

  private static CharSequence getTokenValue(@NotNull final Lexer lexer, @NotNull final CharSequence chars) {
    return chars.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
  }
}
