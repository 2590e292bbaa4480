package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * A symbol made for one PSI element outside the symbol tree, as a local variable: the element is
 * its declaration in every tree.
 */
public class PsiElementSymbol<T extends PsiElement> extends SymbolImpl {
  private final T myElement;

  public PsiElementSymbol(T element, @Nullable String name, @NotNull Type type) {
    super(name, type, null);
    myElement = element;
  }

  public T getPsiElement() {
    return myElement;
  }

  public PsiElement getLastDeclaration(@Nullable FileSymbolTree fileSymbolTree) {
    return myElement;
  }

  @NotNull
  public List<PsiElement> getAllDeclarations(@Nullable FileSymbolTree fileSymbolTree) {
    final List<PsiElement> result = new ArrayList<PsiElement>();
    result.add(myElement);
    return result;
  }
}
