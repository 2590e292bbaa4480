/*
 * A parentless symbol standing for two or more symbols that share one name and type. Its last
 * declaration comes from the final symbol in the array, and its declaration list joins all the
 * symbols' declarations in array order, skipping nulls.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

public class MultiSymbol extends SymbolImpl {
   protected Symbol[] mySymbols;

   public MultiSymbol(@NotNull String name, @NotNull Type type, Symbol... symbols) {
     super(name, type, null);
     assert symbols.length >= 2;
     this.mySymbols = symbols;
   }

  public Symbol[] getSymbols() {
    return mySymbols;
  }

  @Override
  public PsiElement getLastDeclaration(@Nullable FileSymbolTree root) {
    // Array order matters: only the last symbol decides the last declaration.
    return mySymbols[mySymbols.length - 1].getLastDeclaration(root);
  }

  @Override
  @NotNull
  public List<PsiElement> getAllDeclarations(@Nullable FileSymbolTree root) {
    List<PsiElement> declarations = new ArrayList<PsiElement>();
    for (Symbol symbol : mySymbols) {
      for (PsiElement declaration : symbol.getAllDeclarations(root)) {
        if (null != declaration) declarations.add(declaration);
      }
    }
    return declarations;
  }

}
