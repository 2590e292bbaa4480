/*
 * Default implementation of RubySymbolProvider for providers that override only the hooks they
 * need. Each lookup hook returns null or false, appendImplicitSymbolsDependencies does nothing,
 * and the two type questions are answered from the shared sets in Types. addSymbolsToTree stays
 * abstract, so every subclass must supply it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public abstract class RubySymbolProviderBase implements RubySymbolProvider {

  /**
   * Null means this provider resolves nothing.
   */
  public Symbol findSymbol(@Nullable FileSymbolTree tree, @NotNull Symbol current,
                           @NotNull List<String> path, boolean classVariable, TypeSet scopeTypes) {
    return null;
  }

  public Symbol wrapTopLevelSymbol(FileSymbolTree tree, RFile file) {
    return null;
  }

  public Symbol determineScopeContext(@Nullable FileSymbolTree tree, @NotNull PsiElement contextElement) {
    return null;
  }

  public Context getAccessContext(@Nullable FileSymbolTree tree, @NotNull PsiElement contextElement) {
    return null;
  }

  /**
   * Rejects every symbol unless a subclass overrides it.
   */
  public boolean acceptsSymbol(@NotNull Symbol symbol, @NotNull Context accessContext) {
    return false;
  }

  public void appendImplicitSymbolsDependencies(@NotNull FileSymbolTree file, RFile psiElement) {
  }

  public boolean isClassOrModuleSymbolType(Type type) {
    return Types.MODULE_OR_CLASS.contains(type);
  }

  @NotNull
  public TypeSet getOuterTypes(@NotNull Symbol contextSymbol) {
    // A file context also exposes instance methods and global variables. For example, a FILE
    // symbol yields module, class, constant, instance method and global variable, while a CLASS
    // symbol yields only module, class and constant.
    final TypeSet result = contextSymbol.getType() == Type.FILE
                           ? Types.MODULE_OR_CLASS_OR_CONSTANT_OR_METHOD_OR_GVAR
                           : Types.MODULE_OR_CLASS_OR_CONSTANT;
    return result;
  }

}
