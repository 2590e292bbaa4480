// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;

/** Tells the foldable regions of a file. */
public interface FoldingBuilder {
  FoldingDescriptor[] buildFoldRegions(ASTNode node, Document document);

  String getPlaceholderText(ASTNode node);

  boolean isCollapsedByDefault(ASTNode node);
}
