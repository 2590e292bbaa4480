package org.jetbrains.plugins.ruby.ruby.lang.braceMatcher;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Ruby's brace pairs: the brackets, #{ and its }, and each keyword that opens a block with the end
 * that closes it.
 */
public class RubyPairedBraceMatcher implements PairedBraceMatcher, RubyTokenTypes {
  /** The keywords that need an end; modifiers and the do after a loop condition do not. */
  public static final TokenSet kEND_BRACE_TOKENS = TokenSet.create(kCLASS, kMODULE, kDEF, kIF, kUNLESS, kWHILE, kUNTIL, kCASE, kBEGIN, kDO, kFOR);

  private static final BracePair[] PAIRS = createPairs();

  private static BracePair[] createPairs() {
    final List<BracePair> pairs = new ArrayList<BracePair>();
    pairs.add(new BracePair(tLPAREN, tRPAREN, false));
    pairs.add(new BracePair(tfLPAREN, tRPAREN, false));
    pairs.add(new BracePair(tLBRACK, tRBRACK, false));
    pairs.add(new BracePair(tfLBRACK, tRBRACK, false));
    pairs.add(new BracePair(tLBRACE, tRBRACE, true));
    pairs.add(new BracePair(tSTRING_DBEG, tSTRING_DEND, false));
    for (IElementType keyword : kEND_BRACE_TOKENS.getTypes()) {
      pairs.add(new BracePair(keyword, kEND, true));
    }
    return pairs.toArray(new BracePair[pairs.size()]);
  }

  private static final TokenSet ALLOWED_BEFORE = TokenSet.create(
    tWHITE_SPACE, tEOL, TLINE_COMMENT, tRPAREN, tRBRACK, tRBRACE, tCOMMA, tSEMICOLON, tDOT);

  public BracePair[] getPairs() {
    return PAIRS;
  }

  /** A closing brace is added only before the end of the text, whitespace, a comment, a closer or a separator. */
  public boolean isPairedBracesAllowedBeforeType(IElementType lbraceType, IElementType contextType) {
    return contextType == null || ALLOWED_BEFORE.contains(contextType);
  }
}
