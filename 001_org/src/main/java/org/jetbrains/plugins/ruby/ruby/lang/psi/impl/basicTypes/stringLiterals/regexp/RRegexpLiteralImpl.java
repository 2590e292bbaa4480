/*
 * Models a Ruby regular-expression literal in the syntax tree and makes it a host for injected
 * regexp-language code. Its delimiters are the regexp opening tokens and the regexp end token. Its
 * type resolves to the Ruby class Regexp. Text edits parse new Ruby source and swap the resulting
 * node into this literal's parent. Escaping between host text and injected text goes through
 * RegexpLiteralTextEscaper.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.intellij.lang.regexp.RegExpLanguageHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RRegexpLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RStringLiteralBase;

public class RRegexpLiteralImpl extends RStringLiteralBase implements RRegexpLiteral, PsiLanguageInjectionHost, RegExpLanguageHost {


  public RRegexpLiteralImpl(final ASTNode node) {
    super(node);
  }

  /**
   * Returns true for any token in the regexp-beginning set or for the closing regexp token, so
   * those children count as delimiters rather than literal content.
   */
  protected boolean isDelimeter(final IElementType child) {
    return TokenBNF.tREGEXP_BEGINNINGS.contains(child) || RubyTokenTypes.tREGEXP_END == child;
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree fst) {
    // The type is built by class name in the given symbol tree, which may be null; the assert
    // backs the non-null contract only when assertions are enabled.
    final RType type = RTypeFactory.createTypeClassName(fst, "Regexp", this);
    assert type != null;
    return type;
  }

  public List<Pair<PsiElement, TextRange>> getInjectedPsi() {
    return InjectedLanguageUtil.getInjectedPsiFiles(this);
  }

  public void processInjectedPsi(@NotNull final InjectedPsiVisitor injectedPsiVisitor) {
    InjectedLanguageUtil.enumerate(this, injectedPsiVisitor );
  }

  /**
   * Parses code as a whole Ruby expression and replaces this node in its parent, so this element
   * is detached afterwards and must not be edited further.
   */
  public void fixText(@NotNull final String code) {
    final ASTNode treeParent = getNode().getTreeParent();
    final ASTNode fullText = RubyElementFactory.createExpressionFromText(getProject(), code).getNode();
    assert fullText != null;
    treeParent.replaceChild(getNode(), fullText);
  }

  /**
   * Performs the same replacement as fixText but returns the new element.
   */
  public PsiLanguageInjectionHost updateText(@NotNull final String text) {
    final ASTNode treeParent = getNode().getTreeParent();
    final ASTNode fullText = RubyElementFactory.createExpressionFromText(getProject(), text).getNode();
    assert fullText != null;
    treeParent.replaceChild(getNode(), fullText);
    // The cast throws if text parses to something other than a regexp literal.
    return ((RRegexpLiteralImpl)fullText.getPsi());
  }

  @NotNull
  public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
    return new RegexpLiteralTextEscaper(this);
  }

  /**
   * A '/' or newline inside a /.../ literal would end it early, so these characters must be
   * escaped in host text.
   */
  public boolean characterNeedsEscaping(final char c) {
    return c == ']' || c == '}' || c == '/' || c == '\n';
  }

  // Ruby regexps support embedded comments
  public boolean supportsPerl5EmbeddedComments() {
    return true;
  }

  /**
   * Possessive quantifiers such as a++ are reported as unsupported for Ruby regexps.
   */
  public boolean supportsPossessiveQuantifiers() {
    return false;
  }
}
