/*
 * A table header row that keeps all of a table row's cell behaviour and differs only in its debug
 * name.
 */
package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class GherkinTableHeaderRowImpl extends GherkinTableRowImpl {
  public GherkinTableHeaderRowImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public String toString() {
    return "GherkinTableHeaderRow";
  }
}
