package org.jetbrains.plugins.ruby.cucumber.psi;

import java.util.List;

public interface GherkinTable extends GherkinPsiElement {
  /**
   * The rows other than the header row.
   */
  List<GherkinTableRow> getDataRows();
}
