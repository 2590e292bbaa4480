/*
 * Parses SASS source with the shared indentation-based parser, set up to group lines into
 * indent-block nodes using the SASS end-of-line and indent tokens.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.parser;

import com.intellij.lang.PsiParser;

import org.jetbrains.plugins.ruby.rails.langs.indent.IndentationParser;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSTokenTypes;

public class SASSParser extends IndentationParser implements PsiParser {
    public SASSParser() {
        super(SASSElementTypes.INDENT_BLOCK, SASSTokenTypes.EOL, SASSTokenTypes.INDENT);
    }
}
