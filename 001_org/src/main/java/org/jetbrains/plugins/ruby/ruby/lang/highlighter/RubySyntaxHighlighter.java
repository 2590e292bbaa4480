/*
 * Maps Ruby lexer token types to editor text attribute keys for syntax highlighting. A static
 * table is filled once, when the class loads, from token sets and single token types, and every
 * instance shares it. Each instance keeps only its language level, which picks the lexer variant
 * returned by getHighlightingLexer. The editor lexes text with that lexer and then asks
 * getTokenHighlights about each token type it yields, which looks the type up in the table.
 */
package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubySyntaxHighlighter extends SyntaxHighlighterBase implements RubyTokenTypes {

	/**
	 * Opening brackets come from three grammar sets and closing ones are listed singly, and all of
	 * them share one attribute key.
	 */
	final private static TokenSet bracketTokens =
	    TokenSet.orSet(
			BNF.tLPARENS,
			BNF.tLBRACKS,
			BNF.tLBRACES,
			TokenSet.create(tRPAREN, tRBRACK, tRBRACE)
	    );

	/**
	 * Filled only in the static block below and then only read. Every entry is stored by a HashMap
	 * put, so a type that is mapped twice keeps the later key. Reordering the groups below can
	 * therefore change colors wherever two sets overlap.
	 */
	private static final Map<IElementType, TextAttributesKey> highlightingMap =
	                new HashMap<IElementType, TextAttributesKey>();
	
	static {
		//	Reserved words
		fillMap(highlightingMap, BNF.kALL_RESWORDS,	RubyHighlighter.KEYWORD);
		
		//	Operation signs
		fillMap(highlightingMap, BNF.tOPS,			RubyHighlighter.OPERATION_SIGN);
		
		//	Comments
		fillMap(highlightingMap, BNF.tCOMMENTS,		RubyHighlighter.COMMENT);
		
		//	Numbers
		fillMap(highlightingMap, BNF.tNUMBERS,		RubyHighlighter.NUMBER);
		
		//	Brackets
		fillMap(highlightingMap, bracketTokens,		RubyHighlighter.BRACKETS);
		
		//	Strings
		highlightingMap.put(tSTRING_CONTENT,		RubyHighlighter.STRING);
		fillMap(highlightingMap, BNF.tSTRING_DELIMITERS,	RubyHighlighter.STRING);

		//	Regexps
		highlightingMap.put(tREGEXP_CONTENT,		RubyHighlighter.REGEXPS);
		fillMap(highlightingMap, BNF.tREGEXP_DELIMITERS,	RubyHighlighter.REGEXPS);

		//	Words
		highlightingMap.put(tWORDS_CONTENT,			RubyHighlighter.WORDS);
		fillMap(highlightingMap, BNF.tWORDS_DELIMITERS,	RubyHighlighter.WORDS);
		
		//	Here docs
		highlightingMap.put(tHEREDOC_CONTENT,		RubyHighlighter.HEREDOC_CONTENT);
		fillMap(highlightingMap, BNF.tHEREDOC_ALL_IDS,	RubyHighlighter.HEREDOC_ID);

		//	Expr tokens
		fillMap(highlightingMap, BNF.tEXPR_SUBT_TOKENS,	RubyHighlighter.EXPR_SUBST_MARKS);
		
		//	Ruby 19
		highlightingMap.put(Ruby19TokenTypes.tONE_CHARACTER_STRING,	RubyHighlighter.STRING);

		//	Other
		highlightingMap.put(tCOMMA,	        			RubyHighlighter.COMMA);
		highlightingMap.put(tSEMICOLON,    				RubyHighlighter.SEMICOLON);
		highlightingMap.put(tLINE_CONTINUATION,			RubyHighlighter.LINE_CONTINUATION);

        highlightingMap.put(tIDENTIFIER,                RubyHighlighter.IDENTIFIER);
        highlightingMap.put(tCONSTANT,                  RubyHighlighter.CONSTANT);
        highlightingMap.put(tCVAR,                      RubyHighlighter.CVAR);
        highlightingMap.put(tGVAR,                      RubyHighlighter.GVAR);
		highlightingMap.put(tIVAR,                      RubyHighlighter.IVAR);
		// Numbered group references and back references share one key.
		highlightingMap.put(tNTH_REF,                   RubyHighlighter.GROUP_REF);
		highlightingMap.put(tBACK_REF,                  RubyHighlighter.GROUP_REF);
		
		highlightingMap.put(tESCAPE_SEQUENCE,           RubyHighlighter.ESCAPE_SEQUENCE);
		highlightingMap.put(tINVALID_ESCAPE_SEQUENCE,   RubyHighlighter.INVALID_ESCAPE_SEQUENCE);

		highlightingMap.put(tBAD_CHARACTER,             RubyHighlighter.BAD_CHARACTER);
		
		highlightingMap.put(tASSOC,                     RubyHighlighter.HASH_ASSOC);
	}
	/**
	 * Only decides which lexer is built. The highlight table is the same at every level, so the
	 * Ruby 1.9 one-character string type is mapped for older levels too.
	 */
	private final LanguageLevel languageLevel;

	public RubySyntaxHighlighter(final LanguageLevel languageLevel) {
		this.languageLevel = languageLevel;
	}

	@Override
	@NotNull
	public Lexer getHighlightingLexer() {
		// A new lexer is made on each call, so no two callers share lexer state.
		return new RubyLexer(languageLevel);
	}

	@Override
	@NotNull
	public TextAttributesKey[] getTokenHighlights(IElementType type) {
		// A type with no entry gives null here, and pack turns null into an empty array, so that
		// token gets no highlighting.
		return pack(highlightingMap.get(type));
	}

}
