/*
 * Token types the HAML lexer can emit, covering markup, text, comments, tag parts, Ruby code and
 * string markers, whitespace, indentation, line ends, continuations, escapes and filters. Each is
 * a plain HAMLElementType except HAML_INJECTION_IN_RUBY. Identity comparison against these
 * constants, as getSingleIndent does with INDENT, depends on each being a single shared instance.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.psi.tree.IElementType;

public interface HAMLTokenTypes {

  IElementType XHTML = new HAMLElementType("XHTML");
  IElementType TEXT = new HAMLElementType("Text");
  IElementType LINE_COMMENT = new HAMLElementType("Line comment");
  IElementType RUBY_COMMENT = new HAMLElementType("Ruby comment");
  IElementType ID = new HAMLElementType("Id");
  IElementType CLASS = new HAMLElementType("Class");
  IElementType TAG = new HAMLElementType("Tag");
  IElementType RUBY_CODE_MARKER = new HAMLElementType("Ruby code marker");
  IElementType RUBY_STRING_MARKER = new HAMLElementType("Ruby string marker");
  IElementType WHITESPACE = new HAMLElementType("Whitespace");
  IElementType INDENT = new HAMLElementType("Indent");
  IElementType EOL = new HAMLElementType("End of line");
  IElementType LINE_CONTINUATION = new HAMLElementType("Line continuation");
  IElementType ESCAPE = new HAMLElementType("Escape");
  IElementType FILTER = new HAMLElementType("Filter");
  IElementType FILTER_CONTENT = new HAMLElementType("Filter content");
  IElementType RUBY_CODE = new HAMLElementType("Ruby code");
  IElementType RUBY_STRING = new HAMLElementType("Ruby string");

  /**
   * Being an IHAMLOuterElementType, this token is built by HAMLASTFactory as an outer-language
   * leaf.
   */
  IElementType HAML_INJECTION_IN_RUBY = new IHAMLOuterElementType("HAML injection in ruby");
}
