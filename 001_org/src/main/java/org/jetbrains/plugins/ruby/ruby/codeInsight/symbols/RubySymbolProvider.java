/*
 * Extension point contract for plugins that take part in building and querying Ruby symbol trees.
 * Implementations add symbols under a top-level scope, wrap a file's top-level symbol, find a
 * symbol along a path of names, work out scope and access context for a PSI element, and decide
 * which symbols that access context accepts.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RubySymbolProvider {

  ExtensionPointName<RubySymbolProvider> EP_NAME =
          ExtensionPointName.create("org.jetbrains.plugins.ruby.symbolProvider");

  /**
   * The tree may be null, and a null result means this provider found no symbol.
   */
  @Nullable Symbol findSymbol(@Nullable FileSymbolTree tree, @NotNull Symbol current,
                              @NotNull List<String> path, boolean classVariable, TypeSet scopeTypes);

  void addSymbolsToTree(FileSymbolTree tree, Symbol topLevelScope, RPsiElement rootPsiElement);

  @Nullable Symbol wrapTopLevelSymbol(FileSymbolTree tree, RFile file);

  @Nullable Symbol determineScopeContext(@Nullable FileSymbolTree tree, @NotNull PsiElement contextElement);

  @Nullable
  Context getAccessContext(@Nullable FileSymbolTree tree, @NotNull PsiElement contextElement);

  boolean acceptsSymbol(@NotNull Symbol symbol, @NotNull Context accessContext);

  /**
   * Must never return null; callers get the set of symbol types visible from the enclosing context
   * symbol.
   */
  @NotNull
  TypeSet getOuterTypes(@NotNull Symbol contextSymbol);

  boolean isClassOrModuleSymbolType(Type type);

  void appendImplicitSymbolsDependencies(@NotNull final FileSymbolTree file, RFile psiElement);  
}
