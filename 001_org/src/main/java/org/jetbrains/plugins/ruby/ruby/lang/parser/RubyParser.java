/*
 * Parses a Ruby file by wrapping the platform PsiBuilder in a language-level-aware RBuilder,
 * running PROGRAM.parse over the token stream, optionally closing a root marker with the requested
 * type, and returning the tree built by the wrapper.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsing.PROGRAM;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilderImpl;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubyParser implements PsiParser {
  private static final Logger log = Logger.getInstance(RubyParser.class.getName());
  protected final LanguageLevel myLanguageLevel;

  public RubyParser(LanguageLevel languageLevel) {
    this.myLanguageLevel = languageLevel;
  }

  @NotNull
  public ASTNode parse(@Nullable IElementType root, @NotNull final PsiBuilder builder) {
    final RBuilder rBuilder = createBuilder(builder);
    try {
      // the root marker is only created when a root element type is requested
      final RMarker rootMarker = root != null ? rBuilder.mark(false) : null;
      PROGRAM.parse(rBuilder);
      if (root != null) {
        rootMarker.done(root);
      }
      // If tokens remain unconsumed, this logs an error through the assertion but does not stop
      // the method from returning the tree.
      log.assertTrue(builder.eof(), "NOT ALL TOKENS WERE PARSED!!!");
      if (rBuilder.isDEBUG()) {
        rBuilder.printDebugStats();
      }
    }
    catch (StackOverflowError e) {
      // A stack overflow, such as from deeply nested input, is logged with the full source text
      // instead of propagating, and control still falls through to getTreeBuilt.
      log.error("SOE while parsing\n" + builder.getOriginalText());
    } 
    return rBuilder.getTreeBuilt();
  }

  /**
   * Subclasses can override this to supply a different builder; the language level given at
   * construction is passed on here.
   */
  protected RBuilderImpl createBuilder(@NotNull final PsiBuilder builder) {
    return new RBuilderImpl(builder, myLanguageLevel);
  }
}
