// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

/** The highlighting lexer of XHTML: the markup lexer. */
public class XHtmlHighlightingLexer extends HtmlHighlightingLexer {
}
