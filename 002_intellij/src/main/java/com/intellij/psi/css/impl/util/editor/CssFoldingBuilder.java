/*
 * Makes each CSS ruleset's brace block foldable. A file or stylesheet node is scanned, one
 * descriptor is made per ruleset block long enough to fold, and the folds show "{...}" and start
 * expanded. Any other node yields no regions.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssFoldingBuilder implements FoldingBuilder, DumbAware {
  @NotNull
  public FoldingDescriptor[] buildFoldRegions(@NotNull final ASTNode node, @NotNull Document document) {
    final PsiElement psiElement = node.getPsi();
    final CssStylesheet stylesheet;

    if (psiElement instanceof CssFile) {
      stylesheet = ((CssFile)psiElement).getStylesheet();
    } else if (psiElement instanceof CssStylesheet) {
      stylesheet = (CssStylesheet)psiElement;
    } else {
      return FoldingDescriptor.EMPTY;
    }

    // A null ruleset array means there is nothing to fold.
    final CssRuleset[] rulesets = stylesheet.getRulesetList().getRulesets();
    if (rulesets == null) {
      return FoldingDescriptor.EMPTY;
    }

    List<FoldingDescriptor> descriptors = new ArrayList<FoldingDescriptor>(rulesets.length);

    // A stylesheet whose file has a context is injected into another file, so its block length is
    // measured on the range that FoldingDescriptor.getRange gives for the block node.
    final boolean injected = stylesheet.getContainingFile().getContext() != null;

    for (CssRuleset ruleset : rulesets) {
      final CssBlock block = ruleset.getBlock();
      if (block != null) {
        final TextRange textRange = block.getTextRange();

        TextRange toCheck = textRange;
        if (injected) {
          toCheck = FoldingDescriptor.getRange(block.getNode(), textRange);
        }

        // Blocks under two characters are skipped: "{}" (length 2) still folds, while a lone "{"
        // (length 1) does not. The descriptor keeps the block's own range but is tied to the
        // ruleset node, which getPlaceholderText checks for.
        if (toCheck.getLength() >= 2) {
          FoldingDescriptor descriptor = new FoldingDescriptor((ASTNode)ruleset, textRange);
          descriptors.add(descriptor);
        }
      }
    }

    return descriptors.toArray(new FoldingDescriptor[descriptors.size()]);
  }

  public String getPlaceholderText(@NotNull final ASTNode node) {
    return node instanceof CssRuleset ? "{...}" : null;
  }

  public boolean isCollapsedByDefault(@NotNull final ASTNode node) {
    return false;
  }
}
