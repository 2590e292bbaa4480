/*
 * Routes Gherkin elements through the spellchecker. When an element's AST node type is a
 * GherkinElementType, its text is split with the shared plain-text tokenizer from
 * RubySpellcheckerStrategy; elements of other types, or with no AST node, get the base strategy's
 * tokenizer.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinElementType;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinLanguage;

public class GherkinSpellcheckerStrategy extends SpellcheckingStrategy {
  @NotNull
  public Language getLanguage() {
    return GherkinLanguage.INSTANCE;
  }

  @Override
  @NotNull
  public Tokenizer getTokenizer(PsiElement element) {
    final ASTNode node = element.getNode();
    if (node != null) {
      final IElementType type = node.getElementType();
      // The test is on the class of the type, so every Gherkin element type qualifies, not a
      // chosen subset.
      if (type instanceof GherkinElementType) {
        return RubySpellcheckerStrategy.TEXT_TOKENIZER;
      }
    }

    return super.getTokenizer(element);
  }
}
