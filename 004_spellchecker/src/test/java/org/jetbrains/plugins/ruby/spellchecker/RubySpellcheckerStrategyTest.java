/*
 * Checks which words Ruby code hands to the spell-checker. The identifier test calls
 * RubyIndentifierSplitter directly. The token test wraps text in a leaf of a chosen token type and
 * asks RubySpellcheckerStrategy for that leaf's tokenizer. Both reduce the resulting check areas
 * to their words, in order.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.spellchecker.inspections.CheckArea;
import com.intellij.spellchecker.tokenizer.Token;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The words that Ruby code gives to the spell-checker. */
class RubySpellcheckerStrategyTest {
  @Test
  void identifiersLoseTheirSigilsAndSuffixes() {
    assertEquals(List.of("user", "name"), words(RubyIndentifierSplitter.getInstance().split("@@user_name")));
    // Camel case splits before each capital, and the capital stays with its word.
    assertEquals(List.of("max", "Retry", "Count"), words(RubyIndentifierSplitter.getInstance().split("@maxRetryCount")));
    // A trailing ?, ! or = gives no word of its own.
    assertEquals(List.of("valid"), words(RubyIndentifierSplitter.getInstance().split("valid?")));
    assertEquals(List.of("save"), words(RubyIndentifierSplitter.getInstance().split("save!")));
    assertEquals(List.of("name"), words(RubyIndentifierSplitter.getInstance().split("name=")));
  }

  @Test
  void commentsAndStringsAreTextIdentifiersAreSplitOtherTokensGiveNothing() {
    // Misspellings stay in the output, because only the choice of words is checked here.
    assertEquals(List.of("recieve", "the", "bill"), tokenWords(RubyTokenTypes.TLINE_COMMENT, "# recieve the bill"));
    assertEquals(List.of("Paid", "in", "full"), tokenWords(RubyTokenTypes.tSTRING_CONTENT, "Paid in full!"));
    assertEquals(List.of("user", "nmae"), tokenWords(RubyTokenTypes.tIVAR, "@user_nmae"));
    // Tokens such as integers give no words at all.
    assertEquals(List.of(), tokenWords(RubyTokenTypes.tINTEGER, "12"));
  }

  private static List<String> tokenWords(IElementType type, String text) {
    LeafPsiElement leaf = new LeafPsiElement(type, text);
    List<CheckArea> areas = new ArrayList<>();
    // A tokenizer can return several tokens, so their areas are joined in order.
    for (Token token : new RubySpellcheckerStrategy().getTokenizer(leaf).tokenize(leaf)) areas.addAll(token.getAreas());
    return words(areas);
  }

  private static List<String> words(List<CheckArea> areas) {
    return areas.stream().map(CheckArea::getWord).toList();
  }
}
