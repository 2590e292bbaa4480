/*
 * Picks a tokenizer for each PSI element by the element type of its AST node. Comment, string and
 * heredoc contents get the general IdentifierSplitter, and six identifier-like token types get the
 * Ruby identifier splitter. Any other type, or an element without a node, falls back to the
 * SpellcheckingStrategy default. Both tokenizers emit one Token covering the element's whole text
 * and leave the word splitting to the splitter.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Token;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;

/**
 * Spell-checks Ruby code: comments and string contents as plain text, identifiers word by word
 * without their sigils and suffixes. TEXT_TOKENIZER also serves the ERB, HAML and Gherkin strategies.
 */
public class RubySpellcheckerStrategy extends SpellcheckingStrategy {
  /** The element's whole text, cut into words. */
  public static final Tokenizer TEXT_TOKENIZER = splitBy(new IdentifierSplitter());

  /**
   * Has the same one-token shape as TEXT_TOKENIZER, but splits with the shared
   * RubyIndentifierSplitter instance.
   */
  private static final Tokenizer IDENTIFIER_TOKENIZER = splitBy(RubyIndentifierSplitter.getInstance());

  /**
   * Comment token types from BNF.tCOMMENTS joined with string and heredoc content. This set is
   * checked before IDENTIFIERS, so a type that is in both would get the text tokenizer.
   */
  private static final TokenSet TEXTS = TokenSet.orSet(BNF.tCOMMENTS, TokenSet.create(RubyTokenTypes.tSTRING_CONTENT, RubyTokenTypes.tHEREDOC_CONTENT));

  /**
   * Covers tIDENTIFIER, tFID and tCONSTANT plus the instance, class and global variable token
   * types.
   */
  private static final TokenSet IDENTIFIERS = TokenSet.create(RubyTokenTypes.tIDENTIFIER, RubyTokenTypes.tFID, RubyTokenTypes.tCONSTANT,
                                                              RubyTokenTypes.tIVAR, RubyTokenTypes.tCVAR, RubyTokenTypes.tGVAR);

  @NotNull
  public Language getLanguage() {
    return RubyLanguage.INSTANCE;
  }

  @Override
  @NotNull
  public Tokenizer getTokenizer(PsiElement element) {
    // getNode can return null for an element with no AST node, and in that case neither set is
    // checked.
    final ASTNode node = element.getNode();
    if (node != null) {
      final IElementType type = node.getElementType();
      if (TEXTS.contains(type)) {
        return TEXT_TOKENIZER;
      }
      if (IDENTIFIERS.contains(type)) {
        return IDENTIFIER_TOKENIZER;
      }
    }
    // Types in neither set, such as keywords and operators, get whatever tokenizer the base
    // strategy chooses.
    return super.getTokenizer(element);
  }

  /**
   * Every Token this tokenizer makes shares the one splitter object passed in here, and each wraps
   * the element's full text, so splitting a long comment happens inside the splitter, not here.
   */
  private static Tokenizer splitBy(final IdentifierSplitter splitter) {
    return new Tokenizer() {
      public Token[] tokenize(PsiElement element) {
        return new Token[]{new Token(element, element.getText(), splitter)};
      }
    };
  }
}
