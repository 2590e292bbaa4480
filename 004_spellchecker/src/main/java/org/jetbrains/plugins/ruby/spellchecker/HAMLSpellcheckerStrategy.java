/*
 * Picks tokenizers for HAML elements so that a fixed set of token kinds is spell-checked as plain
 * text with the shared Ruby text tokenizer. Everything else, including elements with no AST node,
 * is left to the base strategy.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.haml.HAMLLanguage;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;

public class HAMLSpellcheckerStrategy extends SpellcheckingStrategy {
  /**
   * Token kinds whose text is checked word by word: line comments, filter content, Ruby strings,
   * plain text, and tag, class and id names. Adding a type to this set is enough to have it
   * checked as text.
   */
  private static final TokenSet TOKENS_2_INSPECT = TokenSet.create(HAMLTokenTypes.LINE_COMMENT, HAMLTokenTypes.FILTER_CONTENT,
                                                                   HAMLTokenTypes.RUBY_STRING, HAMLTokenTypes.TEXT,
                                                                   HAMLTokenTypes.TAG, HAMLTokenTypes.CLASS, HAMLTokenTypes.ID);

  @NotNull
  public Language getLanguage() {
    return HAMLLanguage.INSTANCE;
  }

  @Override
  @NotNull
  public Tokenizer getTokenizer(PsiElement element) {
    final ASTNode node = element.getNode();
    if (node != null) {
      final IElementType type = node.getElementType();
      if (TOKENS_2_INSPECT.contains(type)) {
        return RubySpellcheckerStrategy.TEXT_TOKENIZER;
      }
    }

    return super.getTokenizer(element);
  }
}
