// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.parsing;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.source.ParsingContext;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the tokens a parser left out (whitespace, comments) back into its tree: it lexes the range
 * again and places each such token before the leaf that follows it, outside the nodes that would
 * otherwise begin with it (or, at the end, after the last leaf, outside the nodes that end there).
 */
public class MissingTokenInserter {
  private final CompositeElement myRoot;
  private final Lexer myLexer;
  private final int myStart;
  private final int myEnd;
  private final int myState;
  private final TokenProcessor myProcessor;
  private final ParsingContext myContext;

  public MissingTokenInserter(CompositeElement root, Lexer lexer, int startOffset, int endOffset, int state,
                              TokenProcessor processor, ParsingContext context) {
    myRoot = root;
    myLexer = lexer;
    myStart = startOffset;
    myEnd = endOffset;
    myState = state;
    myProcessor = processor;
    myContext = context;
  }

  public void invoke() {
    List<TreeElement> leaves = new ArrayList<TreeElement>();
    collectLeaves(myRoot, leaves);
    myLexer.start(myLexer.getBufferSequence(), myStart, myEnd, Math.max(myState, 0));
    int next = 0;
    for (; myLexer.getTokenType() != null; myLexer.advance()) {
      if (!myProcessor.isTokenValid(myLexer.getTokenType())) {
        next++;
        continue;
      }
      TreeElement leaf = myProcessor.process(myLexer, myContext);
      if (next < leaves.size()) {
        TreeElement before = leaves.get(next);
        while (before.getTreeParent() != myRoot && before.getTreePrev() == null) before = before.getTreeParent();
        before.getTreeParent().addChild(leaf, before);
      }
      else if (leaves.isEmpty()) {
        myRoot.addChild(leaf);
      }
      else {
        TreeElement after = leaves.get(leaves.size() - 1);
        while (after.getTreeParent() != myRoot && after.getTreeNext() == null) after = after.getTreeParent();
        after.getTreeParent().addChild(leaf, after.getTreeNext());
        leaves.add(leaf);
      }
    }
  }

  private static void collectLeaves(TreeElement element, List<TreeElement> leaves) {
    if (!(element instanceof CompositeElement)) {
      leaves.add(element);
      return;
    }
    for (TreeElement c = ((CompositeElement)element).getFirstChildNode(); c != null; c = c.getTreeNext()) collectLeaves(c, leaves);
  }
}
