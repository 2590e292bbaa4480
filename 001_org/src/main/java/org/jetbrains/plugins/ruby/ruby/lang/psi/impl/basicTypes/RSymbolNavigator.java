package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

public class RSymbolNavigator {
  /** The symbol :name whose content is the element. */
  @Nullable
  public static RSymbol getSymbolByObject(PsiElement element) {
    final PsiElement parent = element.getParent();
    if (parent instanceof RSymbol && ((RSymbol)parent).getContent() == element) return (RSymbol)parent;
    return null;
  }

  /** As getSymbolByObject, also for the text inside :"name". */
  @Nullable
  public static RSymbol getSymbolByObjectOrStringContent(PsiElement element) {
    final RSymbol symbol = getSymbolByObject(element);
    return symbol != null || element.getParent() == null ? symbol : getSymbolByObject(element.getParent());
  }
}
