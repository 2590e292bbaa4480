/*
 * Chooses how the spellchecker splits ERB/RHTML elements. An element whose AST node type is one of
 * the RHTML comment token types gets the plain-text tokenizer shared from
 * RubySpellcheckerStrategy. Every other element, including one without an AST node, falls back to
 * the base strategy's default.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.ERbLanguage;
import org.jetbrains.plugins.ruby.erb.psi.ERbTokenTypes;

public class ErbSpellcheckerStrategy extends SpellcheckingStrategy {
  @NotNull
  public Language getLanguage() {
    return ERbLanguage.RHTML;
  }

  @Override
  @NotNull
  public Tokenizer getTokenizer(PsiElement element) {
    final ASTNode node = element.getNode();
    // A null node skips the comment check rather than failing.
    if (node != null) {
      final IElementType elementType = node.getElementType();
      if (ERbTokenTypes.RHTML_ALL_COMMENT_TOKENS.contains(elementType)) {
        return RubySpellcheckerStrategy.TEXT_TOKENIZER;
      }
    }

    return super.getTokenizer(element);
  }
}
