/*
 * Wraps a class or module symbol, together with an instance-or-class context and an optional
 * symbol tree, as a type. With a tree, members and method_missing come from the tree through
 * hierarchy helpers; without one, name lookup scans the collected members and no method_missing is
 * found.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolCoreUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;

import java.util.Collection;

/**
 * The type of a value that is an instance of a class or module symbol (or the class itself): its
 * members are the symbol's members seen in the context, through includes and superclasses.
 */
public class RSymbolTypeImpl extends RTypeBase implements RSymbolType {
  protected final FileSymbolTree myFileSymbolTree;
  protected final Symbol mySymbol;
  protected final Context myContext;

  /**
   * The tree may be null; that turns off hierarchy search and method_missing lookup.
   */
  public RSymbolTypeImpl(@Nullable FileSymbolTree fileSymbolTree, @NotNull Symbol symbol, Context context) {
    myFileSymbolTree = fileSymbolTree;
    mySymbol = symbol;
    myContext = context;
  }

  public static RSymbolType create(@Nullable FileSymbolTree fileSymbolTree, @NotNull Symbol symbol, Context context) {
    return new RSymbolTypeImpl(fileSymbolTree, symbol, context);
  }

  public Symbol getSymbol() {
    return mySymbol;
  }

  public Context getContext() {
    return myContext;
  }

  @Override
  public String getPresentableName() {
    return SymbolUtil.getSymbolFullyQualifiedName(mySymbol);
  }

  public Collection<Symbol> getMembers() {
    return SymbolScopeUtil.collectMembers(myFileSymbolTree, mySymbol, myContext);
  }

  @Nullable
  public Symbol getMemberForName(@NotNull String name) {
    // Symbols of all kinds are searched, through the hierarchy, in this context.
    if (myFileSymbolTree != null) {
      return SymbolCoreUtil.findSymbolInHierarchy(myFileSymbolTree, mySymbol, name, Types.ALL, myContext);
    }
    // Without a tree, the first collected member with the exact name wins.
    for (Symbol member : getMembers()) {
      if (name.equals(member.getName())) return member;
    }
    return null;
  }

  /** The symbol's method_missing; the name of the message does not choose among them here. */
  @Nullable
  public Symbol getMethodMissing(@Nullable String name) {
    return myFileSymbolTree == null ? null : SymbolUtil.getMethodMissing(mySymbol, myFileSymbolTree);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final RSymbolTypeImpl type = (RSymbolTypeImpl)obj;
    // The tree is not compared, so the same symbol in the same context is one type across trees;
    // contexts are compared by identity.
    return myContext == type.myContext && mySymbol.equals(type.mySymbol);
  }

  @Override
  public int hashCode() {
    // Hashing on the symbol alone agrees with equals: an instance type and a class type of one
    // symbol share a hash code but are not equal.
    return mySymbol.hashCode();
  }
}
