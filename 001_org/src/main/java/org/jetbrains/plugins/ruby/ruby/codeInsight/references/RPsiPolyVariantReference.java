package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiPolyVariantReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;

/**
 * A Ruby reference: it resolves to a symbol of the symbol table, and through it to PSI elements.
 */
public interface RPsiPolyVariantReference extends PsiPolyVariantReference {
  @NotNull
  SymbolResolveResult resolveToSymbol(FileSymbolTree fileSymbolTree);
}
