package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A symbol made for several PSI elements outside the symbol tree, as the assignments of one local
 * variable; they are its declarations in source order.
 */
public class MultiPsiElementSymbol extends SymbolImpl {
  private final List<RPsiElement> myElements;

  public MultiPsiElementSymbol(@NotNull List<RPsiElement> elements, @Nullable String name, @NotNull Type type) {
    super(name, type, null);
    myElements = elements;
  }

  @NotNull
  public List<RPsiElement> getPsiElements() {
    return myElements;
  }

  public PsiElement getLastDeclaration(@Nullable FileSymbolTree fileSymbolTree) {
    return myElements.isEmpty() ? null : myElements.get(myElements.size() - 1);
  }

  @NotNull
  public List<PsiElement> getAllDeclarations(@Nullable FileSymbolTree fileSymbolTree) {
    return new ArrayList<PsiElement>(myElements);
  }
}
