/*
 * Turns RDoc-style comment text into HTML. The two public process methods trim the text, strip
 * leading '#' marks and pass it through a fixed chain of private string-to-string stages. That
 * chain is HTML escaping, then block markup (usage sections, bullet lists, headings, rules), then
 * inline markup (emphasis, bold, code spans and, for code docs, colon directives), then token
 * coloring, link creation and indentation, and last newline and dash replacement. The only shared
 * data are the static precompiled patterns, but each stage reads the tags the earlier ones
 * inserted, so their order matters. The append and boldCode helpers wrap text in tags for callers
 * that build HTML themselves.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RegexpRubyLexer;
import org.jetbrains.plugins.ruby.utils.MarkupConstants;

/**
 * Implements the two interfaces for their constants: NUMBERS_PATTERN, STRINGS_PATTERN and the
 * other *_PATTERN names used in highlightCodeTokens are not declared here and come from them.
 */
public class RubyDocumentationMarkupUtil implements MarkupConstants, RegexpRubyLexer {
    /**
     * Wraps the word taken from a ":word:" directive in convertColonHighlights; the colons
     * themselves are dropped.
     */
    @NonNls
    static final String DIRECTIVE_PREFIX = "<font color=#0000FF>";
    @NonNls
    static final String DIRECTIVE_SUFFIX = "</font>";

    /**
     * The pairs from here down wrap one token each in highlightCodeTokens, one pair per token
     * class.
     */
    @NonNls
    static final String RESWORD_PREFIX = "<b><code><font color=#000066>";
    @NonNls
    static final String RESWORD_SUFFIX = "</font></code></b>";

    @NonNls
    static final String NUMBERS_PREFIX = "<em><code><font color=#0000FF>";
    @NonNls
    static final String NUMBERS_SUFFIX = "</font></code></em>";

    @NonNls
    static final String STRINGS_PREFIX = "<b><code><font color=#006600>";
    @NonNls
    static final String STRINGS_SUFFIX = "</font></code></b>";

    @NonNls
    static final String COMMENTS_PREFIX = "<em><code><font color=#999999>";
    @NonNls
    static final String COMMENTS_SUFFIX = "</font></code></em>";

    @NonNls
    static final String SYMBOLS_PREFIX = "<b><code><font color=#0099FF>";
    @NonNls
    static final String SYMBOLS_SUFFIX = "</font></code></b>";

    @NonNls
    static final String FIELDS_PREFIX = "<b><em><code><font color=#9900FF>";
    @NonNls
    static final String FIELDS_SUFFIX = "</font></code></em></b>";

    @NonNls
    static final String GVARS_PREFIX = "<b><code><font color=#000000>";
    @NonNls
    static final String GVARS_SUFFIX = "</font></code></b>";     

	/**
	 * The lookbehind keeps "a:b:" and "::x:" from matching; since only \w is allowed between the
	 * colons, ":a-b:" is left alone.
	 */
	private static final Pattern colonHighlightPattern = Pattern.compile("(?<![:\\w]):\\w+:");
	/**
	 * Only a single word between stars is matched, so "*two words*" stays as typed.
	 */
	private static final Pattern boldPattern = Pattern.compile("\\*\\w+\\*");
	/**
	 * The lookbehind keeps underscores inside identifiers from opening emphasis: in "foo_bar_baz"
	 * the '_' follows a word character, so nothing matches.
	 */
	private static final Pattern emphasisPattern = Pattern.compile("(?<!\\w|\\*)_\\w+_");
	private static final Pattern codeSpanPattern = Pattern.compile("\\+\\w+\\+");
    /**
     * The match also eats the newline and any blank lines after the heading, so the heading block
     * is not followed by extra <br> tags.
     */
    private static final Pattern headingPattern = Pattern.compile("((^[ ]*=)|((?<=\\n)[ ]*=))=* [^\\n]*(\\n(\\s*\\n)*)?");
	/**
	 * The whitespace is only looked at, not consumed, so the spaces or newlines around the rule
	 * stay in the text.
	 */
	private static final Pattern horizontalRulePattern = Pattern.compile("(?<=\\s)-{3,}(?=\\s)");
	/**
	 * Only runs of two or more leading spaces are converted. Each space becomes one "&nbsp;", e.g.
	 * 3 spaces become "&nbsp;&nbsp;&nbsp;".
	 */
	private static final Pattern indentPattern = Pattern.compile("(^[ ]{2,})|((?<=\\n)[ ]{2,})");

	/**
	 * Accepts http, https, ftp and ftps followed by "://".
	 */
	private static final String protocolRegex = "(((ht|f)tp(s?))\\:\\/\\/)";
	private static final String wwwRegex = "(www\\.)";
	private static final String domainLabelRegex = "[a-zA-Z0-9\\-]+";
	private static final String domainRegex = "([a-zA-Z0-9\\-]+\\.)*[a-zA-Z0-9\\-]+";
	private static final String urlHostRegex = "(" + protocolRegex + "|(" + protocolRegex + wwwRegex + ")|" + wwwRegex + ")" + domainRegex;
	private static final String identifierRegex = "[a-zA-Z0-9_\\-]+";
	/**
	 * Adds optional "/segment" parts, the last of which may carry a ".ext" suffix.
	 */
	private static final String urlPathRegex = urlHostRegex + "((\\/" + identifierRegex + ")+(\\.[a-zA-Z0-9\\-]+)?)?";
	private static final String emailLocalRegex = "[a-z+A-Z0-9_\\-\\.]+";
	/**
	 * The query part is "?" followed by one or more "key=value" runs, and the fragment is "#" plus
	 * an identifier.
	 */
	private static final String urlWithQueryRegex = urlPathRegex + "(\\?(" + identifierRegex + "\\=" + domainLabelRegex + ")+)?(#" + identifierRegex + ")?";
	private static final Pattern urlPattern = Pattern.compile(urlWithQueryRegex);
	private static final String emailRegex = emailLocalRegex + "@" + domainRegex;
	/**
	 * URL is tried before e-mail in the alternation; linkifyUrlsAndEmails tells the two apart with
	 * urlPattern.
	 */
	private static Pattern linkPattern = Pattern.compile(urlWithQueryRegex + "|" + emailRegex);

	/**
	 * The '=' lookbehinds on numbers and comments keep the "color=#RRGGBB" attributes of tags
	 * inserted by convertColonHighlights from being read as a number or as a comment start.
	 */
	private static Pattern codeTokenPattern = Pattern.compile(
			// Numbers
			"(?<![\\w_#$=])(\\d+(_\\d+)*(\\.\\d+)?)|" +
					// Strings
					"((\"[^\"\n]*\")|((?<!\\w)'[^'\n]*'))|" +
					// Comments
					"((?<!=)#[^\\n]*)|" +
					// Reserved words
					"((?<![\\w])(class|module|def|do|end|true|false|nil)(?!\\w))|" +
					"(\\.new)|" +
					// Symbols
					"((?<![:\\w]):[a-z_]+)|" +
					// Instance variables, class variables
					"((((?<![_\\w])@)|@@)[\\w0-9_]+)|" +
					// Global variables
					"(\\$(\\d|[\\w0-9_]+|&|`))");

	/**
	 * Stages run innermost first. Escaping must come before every stage that inserts tags, or the
	 * new tags would be escaped too. convertIndentToNbsp must run before "\n" becomes "<br>",
	 * because indentPattern finds line starts through a "\n" lookbehind. Horizontal rules must be
	 * replaced before "--" becomes "&ndash;", or "---" would be split. Without MULTILINE, "^##+\n"
	 * removes only a leading line made of two or more '#' characters. The second replaceAll
	 * removes one '#' at the start of every line.
	 */
	public static String processCodeDocumentation(@NotNull @NonNls String text) {
        return convertIndentToNbsp(
                linkifyUrlsAndEmails(
                        highlightCodeTokens(
                                convertColonHighlights(
                                        convertPlusToCode(
                                                convertStarBold(
                                                        convertUnderscoreEmphasis(
                                                                convertHorizontalRules(
                                                                        convertHeadings(
                                                                                convertBulletLists(
                                                                                        formatUsageAndDescription(
                                                                                                escapeHtmlKeepingTags(text.trim().replaceAll("^##+\\n", "").replaceAll("(^#)|((?<=\\n)#)", "")))))))))))))
				        .replaceAll("\\n", "<br>").replaceAll("--", "&ndash;");
	}

	/**
	 * Same chain as processCodeDocumentation, but without the usage/description split, without
	 * colon directives and without removing a leading "##" line.
	 */
	public static String processGemDocumentation(@NotNull @NonNls String text) {
        return convertIndentToNbsp(
                linkifyUrlsAndEmails(
                        highlightCodeTokens(
                                convertPlusToCode(convertStarBold(convertUnderscoreEmphasis(convertHorizontalRules(convertHeadings(convertBulletLists(escapeHtmlKeepingTags(
				                        text.trim().replaceAll("(^#)|((?<=\\n)#)", "")))))))))))
				        .replaceAll("\\n", "<br>").replaceAll("--", "&ndash;");
	}

	private static String convertIndentToNbsp(String text) {
		StringBuffer buffer = new StringBuffer();
        Matcher matcher = indentPattern.matcher(text);
        // A single leading space does not match indentPattern and stays a plain space.
        while (matcher.find()) {
            int indentSize = matcher.group().length();
            StringBuilder spaces = new StringBuilder(indentSize);
            for (int i = 0; i < indentSize; i++) {
                spaces.append("&nbsp;");
            }
            // The replacement holds only "&nbsp;" text, with no '$' or '\\', so it needs no
            // quoteReplacement.
            matcher.appendReplacement(buffer, spaces.toString());
        }
        matcher.appendTail(buffer);
        return buffer.toString();
	}

	/**
	 * Only exact lowercase <b>, <em>, <i>, <tt> and <code> tags, open and close, survive: they are
	 * swapped for placeholder words, every other '<' and '>' is escaped, then the words are turned
	 * back into tags. <i> comes back as <em>, tags with attributes are escaped, and '&' is left as
	 * is.
	 */
	private static String escapeHtmlKeepingTags(String text) {
		return text.replaceAll("<b>", "B_OPEN_TAG").replaceAll("</b>", "B_CLOSE_TAG").replaceAll("<em>", "EM_OPEN_TAG")
				.replaceAll("</em>", "EM_CLOSE_TAG").replaceAll("<i>", "EM_OPEN_TAG").replaceAll("</i>", "EM_CLOSE_TAG")
				.replaceAll("<tt>", "TT_OPEN_TAG").replaceAll("</tt>", "TT_CLOSE_TAG").replaceAll("<code>", "CODE_OPEN_TAG")
				.replaceAll("</code>", "CODE_CLOSE_TAG").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("B_OPEN_TAG", "<b>").replaceAll("B_CLOSE_TAG", "</b>").replaceAll("EM_OPEN_TAG", "<em>")
				.replaceAll("EM_CLOSE_TAG", "</em>").replaceAll("TT_OPEN_TAG", "<tt>").replaceAll("TT_CLOSE_TAG", "</tt>")
				.replaceAll("CODE_OPEN_TAG", "<code>").replaceAll("CODE_CLOSE_TAG", "</code>");
	}

	private static String convertHorizontalRules(String text) {
		return horizontalRulePattern.matcher(text).replaceAll("<hr>");
	}

	private static String convertHeadings(String text) {
		StringBuffer buffer = new StringBuffer();
		Matcher matcher = headingPattern.matcher(text);
		while (matcher.find()) {
            // trim drops the leading spaces and the newlines the pattern consumed, so the count
            // below starts at the first '='.
            String group = matcher.group().trim();

            int index = 0;
            while (index < group.length() && group.charAt(index) == '=') {
                index++;
            }

            // Level is the '=' count plus one, e.g. "== Usage" gives index 2 and "<h3>Usage</h3>".
            // The text is quoted because it may hold '$' or '\\'.
            matcher.appendReplacement(buffer, "<h" + (index + 1) + ">" + Matcher.quoteReplacement(
                    group.substring(index).trim()) + "</h" + (index + 1) + ">");
        }
		matcher.appendTail(buffer);
		return buffer.toString();
	}

    /**
     * Rewrites the text only when every non-blank line is either a one-space line before the first
     * five-space line or a five-space line at or after it. Any other shape, or a single line,
     * comes back unchanged.
     */
    private static String formatUsageAndDescription(String text) {
        ArrayList<String> lines = splitLines(text);
        if (lines.size() == 1) {
            return text;
        } else {
            int usageIndex = -1;
            // After the '#' marks are stripped, a comment line "# foo" becomes " foo" and "#
            // bar" keeps five spaces, which is what these two prefixes test.
            String bulletNoIndent = " ";
            String dontIndent = "     ";

            for(int i = 0; i < lines.size(); ++i) {
                String line = lines.get(i);
                if (!StringUtil.isEmptyOrSpaces(line)) {
                    if (line.startsWith(dontIndent)) {
                        if (usageIndex == -1) {
                            usageIndex = i;
                        }
                    } else {
                        // A line with less indentation after the five-space block has begun breaks
                        // the layout, so the text is returned untouched.
                        if (usageIndex != -1) {
                            return text;
                        }

                        if (!line.startsWith(bulletNoIndent)) {
                            return text;
                        }
                    }
                }
            }

            if (usageIndex == -1) {
                return text;
            } else {
                StringBuilder result = new StringBuilder();
                // Heading texts come from the bundle keys; a second heading replaces the newline
                // in front of the first five-space line.
                result.append("<h3>").append(RBundle.message("ruby.doc.usage")).append(":</h3>");

                for (int i = 0; i < lines.size(); i++) {
                    if (i == usageIndex) {
                        result.append("<h3>").append(RBundle.message("ruby.doc.description")).append(":</h3>");
                    } else if (i > 0) {
                        result.append("\n");
                    }

                    String line = lines.get(i);
                    if (StringUtil.isEmptyOrSpaces(line)) {
                        result.append(line);
                    } else if (i < usageIndex) {
                        result.append(line);
                    } else {
                        // Removes four of the five spaces, e.g. "     Does x" becomes " Does x".
                        // Blank lines skip this branch, so short lines never reach substring(4).
                        result.append(line.substring(4));
                    }
                }

                return result.toString();
            }
        }
    }

    /**
     * Runs a two-state machine over the lines, where state 1 means a <ul> is open. With prefix "*
     * " (i = 2, indent "  "), the text "* a\n* b\ntext" becomes
     * "<ul><li>a</li><li>b</li></ul>text". Newlines before the list, between items and before the
     * line that closes it are dropped.
     */
    private static String convertBulletLists(String text) {
        ArrayList<String> lines = splitLines(text);
        if (lines.size() == 1) {
            return text;
        } else {
            StringBuilder result = new StringBuilder();
            int state = 0;
            String prefix = null;
            String indent = null;
            int i = 0;

            for (String line : lines) {
                if (state == 0) {
                    prefix = findBulletPrefix(line);
                    if (prefix != null) {
                        state = 1;
                        // The indent has the same length as the prefix, so continuation lines must
                        // line up with the item text and are cut at the same column i.
                        indent = prefix.replaceAll("\\*", " ");
                        i = prefix.length();
                        result.append("<ul><li>").append(line.substring(i));
                        continue;
                    }

                    if (result.length() > 0) {
                        result.append("\n");
                    }

                    result.append(line);
                    continue;
                }

                // Blank lines keep the list open, so items split by empty lines stay in one list.
                if (StringUtil.isEmptyOrSpaces(line)) {
                    if (result.length() > 0) {
                        result.append("\n");
                    }

                    result.append(line);
                    continue;
                }

                if (line.startsWith(indent)) {
                    if (result.length() > 0) {
                        result.append("\n");
                    }

                    result.append(line.substring(i));
                    continue;
                }

                // A new item must repeat the exact prefix, spacing included: after "*   a", a line
                // "* b" closes the list.
                if (line.startsWith(prefix)) {
                    result.append("</li><li>");
                    result.append(line.substring(i));
                    continue;
                }

                state = 0;
                // The closing line is written as plain text and is not checked for a new bullet.
                result.append("</li></ul>");
                result.append(line);
            }

            if (state != 0) {
                result.append("</li></ul>");
            }

            return result.toString();
        }
    }

    @Nullable
    private static String findBulletPrefix(String line) {
        // At least one space must follow the '*', so a line starting with "*word*" is left for
        // convertStarBold.
        Matcher matcher = Pattern.compile("^([ ]*\\*[ ]+)").matcher(line);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * Splits on '\n' and keeps empty pieces, trailing ones included: "a\n" gives ["a", ""] and ""
     * gives [""], so the list is never empty.
     */
    private static ArrayList<String> splitLines(String text) {
        int i = 0;

        ArrayList lines;
        int n;
        for(lines = new ArrayList(); (n = text.indexOf('\n', i)) != -1; i = n + 1) {
            lines.add(text.substring(i, n));
        }

        lines.add(text.substring(i));
        return lines;
    }

	/**
	 * "+nil+" becomes "<code>nil</code>", the inner text quoted against '$' and '\\'.
	 */
	private static String convertPlusToCode(String text) {
		StringBuffer buffer = new StringBuffer();
		Matcher matcher = codeSpanPattern.matcher(text);

		while (matcher.find()) {
            String code = matcher.group();
            matcher.appendReplacement(buffer, "<code>" + Matcher.quoteReplacement(
                    code.substring(1, code.length() - 1)) + "</code>");
        }

		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * "_word_" becomes "<em>word</em>"; only the outer underscores are removed.
	 */
	private static String convertUnderscoreEmphasis(String text) {
		StringBuffer buffer = new StringBuffer();
		Matcher matcher = emphasisPattern.matcher(text);

		while (matcher.find()) {
            String group = matcher.group();
            matcher.appendReplacement(buffer, "<em>" + Matcher.quoteReplacement(
                    group.substring(1, group.length() - 1)) + "</em>");
        }

		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * "*word*" becomes "<b>word</b>".
	 */
	private static String convertStarBold(String text) {
		StringBuffer buffer = new StringBuffer();
		Matcher matcher = boldPattern.matcher(text);

		while (matcher.find()) {
            String group = matcher.group();
            matcher.appendReplacement(buffer, "<b>" + Matcher.quoteReplacement(
                    group.substring(1, group.length() - 1)) + "</b>");
        }

		matcher.appendTail(buffer);
		return buffer.toString();
	}

	private static String convertColonHighlights(String text) {
		StringBuffer buffer = new StringBuffer();

        Matcher matcher = colonHighlightPattern.matcher(text);
        while (matcher.find()) {
			String hl = matcher.group();
			matcher.appendReplacement(buffer, DIRECTIVE_PREFIX + Matcher.quoteReplacement(hl.substring(1, hl.length() - 1)) + DIRECTIVE_SUFFIX);
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

    /**
     * Wraps each matched token in the color tags of the first class whose pattern matches the
     * whole token. Unmatched tokens are not replaced, so the next appendReplacement or appendTail
     * copies them unchanged.
     */
    private static String highlightCodeTokens(String text) {
        StringBuffer buffer = new StringBuffer();

        Matcher matcher = codeTokenPattern.matcher(text);
        while (matcher.find()) {
            String token = matcher.group();
            String semanticHl = null;
            if (NUMBERS_PATTERN.matcher(token).matches()) {
                semanticHl = NUMBERS_PREFIX + token + NUMBERS_SUFFIX;
            } else if (STRINGS_PATTERN.matcher(token).matches()) {
                semanticHl = STRINGS_PREFIX + token + STRINGS_SUFFIX;
            } else if (RESWORDS_PATTERN.matcher(token).matches()) {
                semanticHl = RESWORD_PREFIX + token + RESWORD_SUFFIX;
            } else if (COMMENTS_PATTERN.matcher(token).matches()) {
                semanticHl = COMMENTS_PREFIX + token + COMMENTS_SUFFIX;
            } else if (SYMBOLS_PATTERN.matcher(token).matches()) {
                semanticHl = SYMBOLS_PREFIX + token + SYMBOLS_SUFFIX;
            } else if (FIELDS_PATTERN.matcher(token).matches()) {
                semanticHl = FIELDS_PREFIX + token + FIELDS_SUFFIX;
            } else if (GVARS_PATTERN.matcher(token).matches()) {
                semanticHl = GVARS_PREFIX + token + GVARS_SUFFIX;
            }

            // Tokens inside a URL or e-mail address are left plain so linkifyUrlsAndEmails, which
            // runs next, can still match the whole link.
            if (semanticHl != null && !startsInsideLink(text, matcher.start())) {
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(semanticHl));
            }
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

	/**
	 * Rescans text from the start for each call and stops once a link begins after position. For a
	 * link spanning [10, 30), positions 10 to 29 give true and 30 does not.
	 */
	private static boolean startsInsideLink(String text, int position) {
		Matcher links = linkPattern.matcher(text);
		while (links.find() && links.start() <= position) {
			if (position < links.end()) {
				return true;
			}
		}
		return false;
	}

	private static String linkifyUrlsAndEmails(String text) {
		StringBuffer buffer = new StringBuffer();
		Matcher matcher = linkPattern.matcher(text);

		while (matcher.find()) {
            String group = matcher.group();
            // A match that is a full URL gets a direct href; anything else came from the e-mail
            // branch and gets "mailto:".
            if (urlPattern.matcher(group).matches()) {
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(
                        "<a href=\"" + group + "\">" + group + "</a>"));
            } else {
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(
                        "<a href=\"mailto:" + group + "\">" + group + "</a>"));
            }
        }

		matcher.appendTail(buffer);
		return buffer.toString();
	}

    /**
     * The text is appended as given, without escaping; a null text is appended as "null" by
     * StringBuilder.
     */
    public static void appendBold(@NotNull StringBuilder builder, @Nullable String text) {
        builder.append("<b>").append(text).append("</b>");
    }

    public static void appendCode(@NotNull StringBuilder builder, @Nullable String text) {
        builder.append("<code>").append(text).append("</code>");
    }

    public static void appendBoldCode(@NotNull StringBuilder builder, @Nullable String text) {
        builder.append("<b>").append("<code>").append(text).append("</code>").append("</b>");
    }

    /**
     * String concatenation turns a null text into "null".
     */
    public static String boldCode(@Nullable String text) {
        return "<b>" + "<code>" + text + "</code>" + "</b>";
    }
}
