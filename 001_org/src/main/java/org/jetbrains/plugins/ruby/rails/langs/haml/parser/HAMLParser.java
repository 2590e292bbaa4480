/*
 * Parses HAML structure with the generic indentation parser, grouping lines into INDENT_BLOCK
 * elements using EOL and INDENT tokens.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.parser;

import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLElementTypes;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.rails.langs.indent.IndentationParser;

public class HAMLParser extends IndentationParser {
  public HAMLParser() {
    super(HAMLElementTypes.INDENT_BLOCK, HAMLTokenTypes.EOL, HAMLTokenTypes.INDENT);
  }
}
