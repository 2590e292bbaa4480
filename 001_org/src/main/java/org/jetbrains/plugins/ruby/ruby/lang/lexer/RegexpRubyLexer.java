/*
 * Regular expressions, each with its compiled Pattern, that find numbers, strings, comments,
 * symbols, instance and class variables, globals and a few keywords in plain text without a full
 * lexer.
 */
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import java.util.regex.Pattern;

/**
 *		Quick and dirty lexer for simple regexps filtering
 */
public interface RegexpRubyLexer {

	final static String NUMBERS = "(?<![\\w_#$=])(\\d+(_\\d+)*(\\.\\d+)?)";
	final static Pattern NUMBERS_PATTERN = Pattern.compile(NUMBERS);

	final static String STRINGS = "((\"[^\"\n]*\")|((?<!\\w)'[^'\n]*'))";
	final static Pattern STRINGS_PATTERN = Pattern.compile(STRINGS);

	final static String COMMENTS = "(#[^\\n]*)";
	final static Pattern COMMENTS_PATTERN = Pattern.compile(COMMENTS);

	/**
	 * The lookbehind skips both colons of a scope operator, so "A::b" yields no symbol.
	 */
	final static String SYMBOLS = "((?<![:\\w]):[a-z_]+)";
	final static Pattern SYMBOLS_PATTERN = Pattern.compile(SYMBOLS);

	final static String FIELDS = "((((?<![_\\w])@)|@@)[\\w0-9_]+)";
	final static Pattern FIELDS_PATTERN = Pattern.compile(FIELDS);

	/**
	 * Alternation tries a single digit first, so in "$12" a match finds only "$1".
	 */
	final static String GVARS = "(\\$(\\d|[\\w0-9_]+|&|`))";
	final static Pattern GVARS_PATTERN = Pattern.compile(GVARS);

	final static String RESWORDS = "((?<![\\w])(class|module|def|do|end|true|false|nil)(?!\\w))|(\\.new)";
	final static Pattern RESWORDS_PATTERN = Pattern.compile(RESWORDS);

}
