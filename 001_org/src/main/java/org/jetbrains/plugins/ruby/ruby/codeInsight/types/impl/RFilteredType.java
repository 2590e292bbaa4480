/*
 * Wraps another type and hides the members that a symbol filter rejects. Each lookup is forwarded
 * to the wrapped type, and only the symbols the filter accepts are kept. The presentable name
 * comes unchanged from the wrapped type. The filter passed at construction decides every member
 * result, and equality requires both the wrapped type and the filter to be equal.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.progress.ProgressManager;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * Class which filtrates members returned from another type during
 * getters calling. Supports only read methods.
 */

public class RFilteredType extends RDelegatedType implements RType {

  /**
   * Decides which member symbols stay visible. It is consulted on every member lookup.
   */
  protected SymbolFilter myFilter;

  public RFilteredType(@NotNull final RType originalType, @NotNull final SymbolFilter filter) {
    super(originalType);
    myFilter = filter;
  }

  public String getPresentableName() {
    return myOriginalType.getPresentableName();
  }

  @NotNull
  public Collection<Symbol> getMembers() {
    return filterSymbols(myOriginalType.getMembers());
  }

  public Collection<Symbol> getMembersForPrefix(@NotNull final String prefix) {
    return filterSymbols(myOriginalType.getMembersForPrefix(prefix));
  }

  @Nullable
  public Symbol getMemberForName(@NotNull final String name) {
    final Symbol symbol = myOriginalType.getMemberForName(name);
    // A single-name lookup is filtered the same way as the collections. A member the filter
    // rejects reads as absent, so null is returned.
    return symbol != null && myFilter.accept(symbol) ? symbol : null;
  }

  // ********************************************* private methods ************************************************

  private Collection<Symbol> filterSymbols(Collection<Symbol> symbolCollection) {
    // Lets a cancelled IDE operation stop before walking the member list. It throws if
    // cancellation was requested.
    ProgressManager.checkCanceled();
    // Builds a new list, so the wrapped type's collection is only read. Order follows the source's
    // iteration, and an empty source gives an empty list.
    final Collection<Symbol> list = new ArrayList<Symbol>();
    for (Symbol symbol : symbolCollection) {
      if(myFilter.accept(symbol)){
        list.add(symbol);
      }
    }
    return list;
  }

  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (obj == null || !(obj instanceof RFilteredType)) return false;

    final RFilteredType another = (RFilteredType)obj;
    return myOriginalType.equals(another.myOriginalType) && myFilter.equals(another.myFilter);
  }

  public String toString() {
    // Shows the wrapped type's runtime class name, its own text and the filter's text, for example
    // RFilteredType(SomeClass:Name,filter).
    return "RFilteredType(" + 
      myOriginalType.getClass().getName() + ":" + 
      myOriginalType.toString() + "," + myFilter.toString() + 
      ")";
  }
}
