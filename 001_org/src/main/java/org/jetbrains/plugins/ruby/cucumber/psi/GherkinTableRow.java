package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.PsiElement;

/**
 * One table row; EMPTY_ARRAY is a shared zero-length array for results with no rows.
 */
public interface GherkinTableRow extends GherkinPsiElement {
  GherkinTableRow[] EMPTY_ARRAY = new GherkinTableRow[0];

  PsiElement[] getCells();

  int getColumnWidth(int columnIndex);
}
