package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.routes.RouteParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProviderBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** Rails symbols that views and helpers see without a require, and the route helpers of a Rails application. */
public class RailsSymbolProvider extends RubySymbolProviderBase {
  @NonNls private static final Pattern ROUTE_HELPER = Pattern.compile("(\\w+)_(path|url)");

  /** A named route's helper (login_url, posts_path) in a Rails application: a method that the route's declaration defines. */
  @Override
  public Symbol findSymbol(@Nullable final FileSymbolTree tree, @NotNull final Symbol current, @NotNull final List<String> path,
                           final boolean classVariable, final TypeSet scopeTypes) {
    final Matcher helper = path.size() == 1 && scopeTypes.contains(Type.INSTANCE_METHOD) ? ROUTE_HELPER.matcher(path.get(0)) : null;
    final Module module = tree == null ? null : tree.getModule();
    if (helper == null || !helper.matches() || module == null || !RailsFacetUtil.hasRailsSupport(module)) return null;
    final PsiElement route = RouteParser.getInstance(module).getDeclaration(helper.group(1));
    return route == null ? null : new PsiElementSymbol<PsiElement>(route, path.get(0), Type.INSTANCE_METHOD);
  }

  /** Adds nothing to a file's tree: route helpers are found by name. */
  public void addSymbolsToTree(final FileSymbolTree tree, final Symbol topLevelScope, final RPsiElement rootPsiElement) {
  }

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
