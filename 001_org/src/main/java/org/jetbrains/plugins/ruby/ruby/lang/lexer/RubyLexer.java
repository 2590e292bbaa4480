/*
 * Builds the Ruby lexer used for highlighting. A generated Flex lexer, chosen by language level,
 * is wrapped in a FlexAdapter, and MergingLexerAdapter merges adjacent whitespace tokens into one
 * token.
 */
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.FlexLexer;
import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.psi.tree.TokenSet;

import java.io.Reader;

import org.jetbrains.plugins.ruby.RubyVMOptions;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19._RubyLexer19;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubyLexer extends MergingLexerAdapter {


	final static private TokenSet whitespaceTokens = TokenSet.create(RubyTokenTypes.tWHITE_SPACE);

	public RubyLexer(final LanguageLevel languageLevel) {
		super(
				new FlexAdapter(createFlexLexer(languageLevel)),
				whitespaceTokens
		);
	}

	private static FlexLexer createFlexLexer(final LanguageLevel languageLevel) {
		if (RubyVMOptions.isRuby19Enabled(languageLevel)) {
			// No reader is given here, because FlexAdapter passes the text buffer to the lexer
			// through reset when lexing starts.
			return new _RubyLexer19((Reader) null);
		} else {
			return new _RubyLexer18((Reader) null);
		}
	}
}
