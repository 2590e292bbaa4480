package org.jetbrains.plugins.ruby.rails.codeInsight;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/** Rails symbols that views and helpers see without a require. */
public class RailsSymbolProvider {
  /** The helper modules Rails mixes into views by default: ActionView::Helpers::*Helper, as loaded in the tree. */
  @NotNull
  public static List<Symbol> findBuiltInHelperModules(@NotNull FileSymbolTree tree) {
    final List<Symbol> helpers = new ArrayList<Symbol>();
    final Symbol container = tree.findSymbol(Type.MODULE, "ActionView", "Helpers");
    if (container == null) return helpers;
    for (Symbol child : container.getChildren(tree, Type.MODULE)) {
      if (child.getName() != null && child.getName().endsWith("Helper")) helpers.add(child);
    }
    return helpers;
  }
}
