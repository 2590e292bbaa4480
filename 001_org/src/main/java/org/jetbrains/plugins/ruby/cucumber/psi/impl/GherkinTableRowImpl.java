/*
 * PSI wrapper of a Gherkin table row: getCells collects the row's TABLE_CELL children in order,
 * and getColumnWidth measures one of them so that rows can be compared column by column.
 */
package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTableRow;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTokenTypes;

public class GherkinTableRowImpl extends ASTWrapperPsiElement implements GherkinTableRow {
  public GherkinTableRowImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public PsiElement[] getCells() {
    // Only direct children of this token type are taken, and tokens of any other type between the
    // cells are left out.
    final ASTNode[] cells = getNode().getChildren(TokenSet.create(GherkinTokenTypes.TABLE_CELL));
    final PsiElement[] result = new PsiElement[cells.length];
    for (int i = 0; i < cells.length; i++) {
      result[i] = cells[i].getPsi();
    }
    return result;
  }

  /**
   * The text length of this row's cell in the column; 0 where the row has no such cell.
   */
  public int getColumnWidth(int columnIndex) {
    final PsiElement[] cells = getCells();
    // Cells are fetched again on each call; for a row of two cells, index 1 gives the second
    // cell's text length and index 2 gives 0.
    return columnIndex < cells.length ? cells[columnIndex].getTextLength() : 0;
  }

  public String toString() {
    return "GherkinTableRow";
  }
}
