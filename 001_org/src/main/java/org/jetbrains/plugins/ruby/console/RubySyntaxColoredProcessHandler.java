/*
 * Colors Ruby-like tokens in console process output. A static block registers five console content
 * types, each tied to a Ruby highlighter key. textAvailable() splits each stdout chunk, and each
 * chunk whose key string equals ANSI_RESET, into plain text and tokens found by one combined
 * regex. It passes every piece to the superclass with the matching key and forwards chunks of
 * other kinds unchanged.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.util.Key;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationMarkupUtil;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RegexpRubyLexer;
import org.jetbrains.plugins.ruby.ruby.run.ColoredProcessHandler;

public class RubySyntaxColoredProcessHandler extends ColoredProcessHandler implements RegexpRubyLexer {

  /**
   * Each key names a content type registered in the static block below, and textAvailable() uses
   * it to mark a token of that kind.
   */
  public static final Key STRING_KEY = new Key("RUBY_STRING");
  public static final Key RESWORD_KEY = new Key("RUBY_RESWORD");
  public static final Key NUMBER_KEY = new Key("RUBY_NUMBER");
  public static final Key SYMBOL_KEY = new Key("RUBY_SYMBOL");
  public static final Key FIELD_KEY = new Key("RUBY_FIELD");

  static {
    ConsoleViewContentType.registerNewConsoleViewType(STRING_KEY, new ConsoleViewContentType(STRING_KEY.toString(),
      ColoredProcessHandler.getByKey(RubyHighlighter.STRING)));
    ConsoleViewContentType.registerNewConsoleViewType(RESWORD_KEY, new ConsoleViewContentType(RESWORD_KEY.toString(),
      ColoredProcessHandler.getByKey(RubyHighlighter.KEYWORD)));
    ConsoleViewContentType.registerNewConsoleViewType(NUMBER_KEY, new ConsoleViewContentType(NUMBER_KEY.toString(),
      ColoredProcessHandler.getByKey(RubyHighlighter.NUMBER)));
    ConsoleViewContentType.registerNewConsoleViewType(SYMBOL_KEY, new ConsoleViewContentType(SYMBOL_KEY.toString(),
      ColoredProcessHandler.getByKey(RubyHighlighter.SYMBOL)));
    ConsoleViewContentType.registerNewConsoleViewType(FIELD_KEY, new ConsoleViewContentType(FIELD_KEY.toString(),
      ColoredProcessHandler.getByKey(RubyHighlighter.IVAR)));
  }

  /**
   * Creates process handler for a process
   *
   * @param process     Process to run
   * @param commandLine Full command line for presentation
   * @param charset     Charset used for output
   */
  public RubySyntaxColoredProcessHandler(Process process, String commandLine, @Nullable Charset charset) {
    super(process, commandLine, charset);
  }

  /**
   * Both prefixes are three characters long, so stripping by the IRB prefix length removes either
   * one.
   */
  private static final String IRB_PROMPT_PREFIX = ">> ";
  private static final String RAILS_PROMPT_PREFIX = ">? ";

  /**
   * The lookbehinds keep partial matches out: "a1" gives no number, "A::b" gives no symbol, and
   * "x@y" gives no field.
   */
  private static Pattern TOKEN_PATTERN = Pattern.compile(
    "(?<![\\w_#$=])(\\d+(_\\d+)*(\\.\\d+)?)|" + // numerics
      "((\"[^\"\n]*\")|((?<!\\w)'[^'\n]*'))|" + // strings
      "((?<![\\w])(class|module|def|do|end|true|false|nil)(?!\\w))|" + // reswords
      "(\\.new)|" + // .new method invocation highlighting
      "((?<![:\\w]):[a-z_]+)|" + // symbols
      "((((?<![_\\w])@)|@@)[\\w0-9_]+)" // fields
  );

  private static final String ANSI_RESET = "\u001B\u005B\u0030\u003B\u0030\u006D";

  @Override
  protected void textAvailable(String text, Key attributes) {
    // Anything other than stdout, or an ANSI_RESET-keyed chunk, goes to the superclass uncolored.
    if (attributes != ProcessOutputTypes.STDOUT &&
      !ANSI_RESET.equals(attributes.toString())) {
      super.textAvailable(text, attributes);
      return;
    }

    final String entry;
    if (text.startsWith(IRB_PROMPT_PREFIX) || text.startsWith(RAILS_PROMPT_PREFIX)) {
      // The prompt is dropped rather than echoed, so ">> 1 + 2" is emitted as "1 + 2".
      entry = text.substring(IRB_PROMPT_PREFIX.length());
    } else {
      entry = text;
    }

    text = entry;
    // Each pass emits the text before the match as plain stdout, then the token under its key,
    // then rescans only the remainder.
    Matcher matcher = TOKEN_PATTERN.matcher(text);
    while (matcher.find()) {
      final String toWrite = text.substring(0, matcher.start());

      super.textAvailable(toWrite, ProcessOutputTypes.STDOUT);

      final String token = matcher.group();
      // A token that none of the five patterns matches, such as ".new" if no pattern accepts it,
      // is not written at all.
      if (NUMBERS_PATTERN.matcher(token).matches()) {
        super.textAvailable(token, NUMBER_KEY);
      } else if (RubyDocumentationMarkupUtil.STRINGS_PATTERN.matcher(token).matches()) {
        super.textAvailable(token, STRING_KEY);
      } else if (RubyDocumentationMarkupUtil.RESWORDS_PATTERN.matcher(token).matches()) {
        super.textAvailable(token, RESWORD_KEY);
      } else if (RubyDocumentationMarkupUtil.SYMBOLS_PATTERN.matcher(token).matches()) {
        super.textAvailable(token, SYMBOL_KEY);
      } else if (RubyDocumentationMarkupUtil.FIELDS_PATTERN.matcher(token).matches()) {
        super.textAvailable(token, FIELD_KEY);
      }

      // Because the matcher restarts on the substring, the lookbehinds cannot see characters
      // consumed by the previous token.
      text = text.substring(matcher.end());
      matcher = TOKEN_PATTERN.matcher(text);
    }

    // Whatever follows the last token, or the whole entry if nothing matched, is emitted as plain
    // stdout.
    super.textAvailable(text, ProcessOutputTypes.STDOUT);
  }
}
