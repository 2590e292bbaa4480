package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;

/**
 * A child that points at another symbol: a superclass, an included or extended module, an alias.
 */
public class LinkSymbolImpl extends SymbolImpl implements LinkSymbol {
  private final Symbol myLinkedSymbol;

  public LinkSymbolImpl(@Nullable String name, @NotNull Type type, @Nullable Symbol parent, @NotNull Symbol linkedSymbol) {
    super(name, type, parent);
    myLinkedSymbol = linkedSymbol;
  }

  /** A new link whose declaration, if any, is recorded in the tree. It is not yet a child there. */
  @NotNull
  public static LinkSymbol createAndRegister(@NotNull FileSymbolTree tree, @Nullable String name, @NotNull Type type,
                                             @Nullable Symbol parent, @NotNull Symbol linkedSymbol, @Nullable PsiElement declaration) {
    final LinkSymbol symbol = new LinkSymbolImpl(name, type, parent, linkedSymbol);
    if (declaration != null) tree.addDeclaration(symbol, declaration);
    return symbol;
  }

  public Symbol getLinkedSymbol() {
    return myLinkedSymbol;
  }

  /** None of its own: the link is followed in the caller's context. */
  public Context getLinkContext() {
    return null;
  }

  public String toString() {
    return super.toString() + " -> " + myLinkedSymbol;
  }
}
