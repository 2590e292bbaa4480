// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

/** A folding builder that works on PSI, and may be asked for a quick pass. */
public abstract class FoldingBuilderEx implements FoldingBuilder {
  public abstract FoldingDescriptor[] buildFoldRegions(PsiElement root, Document document, boolean quick);

  public FoldingDescriptor[] buildFoldRegions(ASTNode node, Document document) {
    return buildFoldRegions(node.getPsi(), document, false);
  }
}
