package org.jetbrains.plugins.ruby.rails.langs.indent;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

/**
 * Checks the indentation of an indentation language file (HAML, SASS). The first indent of a line
 * with content is the file's indentation unit; every indent of a line with content must be a whole
 * number of units, and a line may be at most one level deeper than the line with content before
 * it. Lines without content are not checked. Errors go on the INDENT token.
 */
public class IndentationAnnotatorVisitor extends PsiElementVisitor {
  protected final AnnotationHolder myHolder;
  private final IElementType myIndentType;
  private final IElementType myEolType;

  public IndentationAnnotatorVisitor(@NotNull final AnnotationHolder holder, @NotNull final IElementType indentType, @NotNull final IElementType eolType) {
    myHolder = holder;
    myIndentType = indentType;
    myEolType = eolType;
  }

  public void visitFile(final PsiFile file) {
    String unit = null;
    int previousLevel = 0;
    boolean lineStart = true;
    for (PsiElement leaf = PsiTreeUtil.getDeepestFirst(file); leaf != null; leaf = PsiTreeUtil.nextLeaf(leaf)) {
      final IElementType type = leaf.getNode().getElementType();
      if (type == myEolType) {
        lineStart = true;
        continue;
      }
      if (!lineStart) continue;
      lineStart = false;
      if (type != myIndentType) {
        previousLevel = 0;
        continue;
      }
      final PsiElement next = PsiTreeUtil.nextLeaf(leaf);
      if (next == null || next.getNode().getElementType() == myEolType) continue;
      final String indent = leaf.getText();
      if (unit == null) unit = indent;
      if (indent.length() % unit.length() != 0 || !indent.equals(repeat(unit, indent.length() / unit.length()))) {
        myHolder.createErrorAnnotation(leaf, RBundle.message("indentation.annotator.inconsistent", visible(indent), visible(unit)));
        continue;
      }
      final int level = indent.length() / unit.length();
      if (level > previousLevel + 1) {
        myHolder.createErrorAnnotation(leaf, RBundle.message("indentation.annotator.too.deep", level - previousLevel));
      }
      previousLevel = level;
    }
  }

  private static String repeat(final String unit, final int times) {
    final StringBuilder builder = new StringBuilder();
    for (int i = 0; i < times; i++) builder.append(unit);
    return builder.toString();
  }

  private static String visible(final String indent) {
    return indent.replace("\t", "\\t").replace(" ", "\u00b7");
  }
}
