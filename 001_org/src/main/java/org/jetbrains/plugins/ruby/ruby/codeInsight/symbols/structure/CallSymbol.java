package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * A member a value is seen to answer (x.foo, x.foo = 1, x::C): a member of its duck type, declared
 * where it is used.
 */
public class CallSymbol extends SymbolImpl {
  private final PsiElement myUsage;

  public CallSymbol(@NotNull String name, @NotNull Type type, @NotNull PsiElement usage) {
    super(name, type, null);
    myUsage = usage;
  }

  @Override
  public PsiElement getLastDeclaration(@Nullable FileSymbolTree fileSymbolTree) {
    return myUsage;
  }

  @Override
  public List<PsiElement> getAllDeclarations(@Nullable FileSymbolTree fileSymbolTree) {
    final List<PsiElement> result = new ArrayList<PsiElement>();
    result.add(myUsage);
    return result;
  }
}
