/*
 * Lists the token types the SASS lexer can emit. Each is a separate SASSElementType instance, so
 * tokens are told apart by object identity; the strings are only debug names. For single-character
 * tokens such as COLON, SEMICOLON, COMMA and AMPERSAND, the debug name is the character itself.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.psi;

import com.intellij.psi.tree.IElementType;

public interface SASSTokenTypes {
    IElementType RULE = new SASSElementType("rule");
    IElementType STRETCHED_RULE = new SASSElementType("stretched rule");
    IElementType IDENTIFIER = new SASSElementType("identifier");
    IElementType LEFT_ATTRIBUTE = new SASSElementType("left attribute");
    IElementType RIGHT_ATTRIBUTE = new SASSElementType("right attribute");
    IElementType CONSTANT = new SASSElementType("constant");
    IElementType HEX = new SASSElementType("hex");
    IElementType STRING = new SASSElementType("string");

    IElementType DIRECTIVE = new SASSElementType("directive");
    IElementType SILENT_COMMENT = new SASSElementType("silent comment");
    IElementType LOUD_COMMENT = new SASSElementType("loud comment");
    IElementType MIXIN = new SASSElementType("mixin");
    IElementType INCLUDE_MIXIN = new SASSElementType("include mixin");

    IElementType OPERATION = new SASSElementType("operation");
    IElementType WHITE_SPACE = new SASSElementType("white space");

    /**
     * INDENT and EOL are handed to the indentation parser's constructor together with
     * INDENT_BLOCK, so renaming or replacing them affects how blocks are built.
     */
    IElementType INDENT = new SASSElementType("indent");

    IElementType EOL = new SASSElementType("end of line");
    IElementType COLON = new SASSElementType(":");
    IElementType SEMICOLON = new SASSElementType(";");
    IElementType COMMA = new SASSElementType(",");

    IElementType AMPERSAND = new SASSElementType("&");

    IElementType ESCAPE = new SASSElementType("escape");
    IElementType CHARACTER = new SASSElementType("character");
    IElementType NUMBER = new SASSElementType("number");
}
