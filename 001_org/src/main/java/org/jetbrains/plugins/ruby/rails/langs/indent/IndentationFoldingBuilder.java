/*
 * Builds the editor's fold regions for the indentation languages by walking the whole AST depth
 * first from the given node and turning each node whose type is in the configured block set into
 * one fold region. The block types are fixed at construction, and nothing else is kept between
 * calls, so the same builder serves every file of its language.
 */
package org.jetbrains.plugins.ruby.rails.langs.indent;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Folding of the indentation languages: each block of the given types folds its lines (the lines
 * nested under the line before it), up to its last character that is not a line break or blank.
 */
public class IndentationFoldingBuilder implements FoldingBuilder {
  private final TokenSet myBlockTypes;

  public IndentationFoldingBuilder(@NotNull final TokenSet blockTypes) {
    myBlockTypes = blockTypes;
  }

  public FoldingDescriptor[] buildFoldRegions(final ASTNode node, final Document document) {
    final List<FoldingDescriptor> descriptors = new ArrayList<FoldingDescriptor>();
    collect(node, document.getCharsSequence(), descriptors);
    return descriptors.toArray(new FoldingDescriptor[descriptors.size()]);
  }

  private void collect(final ASTNode node, final CharSequence text, final List<FoldingDescriptor> descriptors) {
    if (myBlockTypes.contains(node.getElementType())) {
      final TextRange range = node.getTextRange();
      int end = range.getEndOffset();
      while (end > range.getStartOffset() && Character.isWhitespace(text.charAt(end - 1))) end--;
      // A block that is only whitespace would give an empty range and gets no fold region.
      if (end > range.getStartOffset()) descriptors.add(new FoldingDescriptor(node, new TextRange(range.getStartOffset(), end)));
    }
    // Recurses into every child, so nested blocks get their own regions inside the region of the
    // outer block.
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      collect(child, text, descriptors);
    }
  }

  public String getPlaceholderText(final ASTNode node) {
    return "...";
  }

  public boolean isCollapsedByDefault(final ASTNode node) {
    return false;
  }
}
