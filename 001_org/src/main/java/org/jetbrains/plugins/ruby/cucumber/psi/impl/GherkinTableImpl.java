/*
 * PSI wrapper of a Gherkin table node that finds its rows among the node's direct children by
 * element type and casts their PSI to GherkinTableRow.
 */
package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinElementTypes;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTable;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTableRow;

public class GherkinTableImpl extends ASTWrapperPsiElement implements GherkinTable {
  public GherkinTableImpl(@NotNull final ASTNode node) {
    super(node);
  }

  @Nullable
  public GherkinTableRow getHeaderRow() {
    // Only the first header-row child is taken, and a table without one gives null.
    final ASTNode header = getNode().findChildByType(GherkinElementTypes.TABLE_HEADER_ROW);
    return header == null ? null : (GherkinTableRow)header.getPsi();
  }

  public List<GherkinTableRow> getDataRows() {
    final List<GherkinTableRow> rows = new ArrayList<GherkinTableRow>();
    // Only direct children of type TABLE_ROW are collected, in document order, into a fresh list;
    // a table with no such rows gives an empty list.
    for (ASTNode row : getNode().getChildren(TokenSet.create(GherkinElementTypes.TABLE_ROW))) {
      rows.add((GherkinTableRow)row.getPsi());
    }
    return rows;
  }

  public String toString() {
    return "GherkinTable";
  }
}
