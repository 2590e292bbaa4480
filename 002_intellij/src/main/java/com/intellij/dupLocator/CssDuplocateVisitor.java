/*
 * Gives the duplicate collector one entry for each CSS declaration block of a file. A block's hash
 * and cost come from its leaf token texts, with whitespace and comments left out, so blocks that
 * differ only in formatting or comments collide. Blocks with fewer tokens than the lower bound are
 * not reported.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.DuplocatorHashCallback;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Hashes each declaration block of a file by its tokens, whitespace and comments aside; its cost is
 * the number of those tokens, and blocks cheaper than the lower bound are passed over.
 */
public class CssDuplocateVisitor implements DuplocateVisitor {
  private final DuplocatorHashCallback myCollector;
  private final int myLowerBound;

  public CssDuplocateVisitor(DuplocatorHashCallback collector, int lowerBound) {
    myCollector = collector;
    myLowerBound = lowerBound;
  }

  public void visitFile(PsiFile file) {
    file.accept(new PsiRecursiveElementVisitor() {
      public void visitElement(PsiElement element) {
        if (element instanceof CssBlock) {
          final List<String> tokens = new ArrayList<String>();
          collectTokens(element, tokens);
          // Equal token lists give equal list hashes, so '{a:b}' and '{ a : b }' match; the token
          // count is passed as the cost.
          if (tokens.size() >= myLowerBound) myCollector.add(tokens.hashCode(), tokens.size(), new PsiFragment(element));
        }
        // The walk continues below a block, so any block nested inside one is hashed on its own as
        // well.
        super.visitElement(element);
      }
    });
  }

  private static void collectTokens(PsiElement element, List<String> tokens) {
    // Whitespace and comments are dropped together with everything under them.
    if (element instanceof PsiWhiteSpace || element instanceof PsiComment) return;
    // Only leaves add text; an inner element contributes through its children.
    if (element.getFirstChild() == null) tokens.add(element.getText());
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collectTokens(child, tokens);
  }
}
