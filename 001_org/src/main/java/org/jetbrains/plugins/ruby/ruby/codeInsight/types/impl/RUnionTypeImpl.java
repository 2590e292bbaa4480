/*
 * Combines two types into a binary tree whose members are those of either side, the first side
 * winning on a name clash. The typed flag holds only when both sides are typed, and
 * createUnionType keeps the tree bounded by returning the first type once either side reaches the
 * height limit.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RUnionType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value of one of two types: it has the members of either. Past the height limit of the type
 * tree the second type is dropped.
 */
public class RUnionTypeImpl extends RTypeBase implements RUnionType {
  public final RType myType1;
  public final RType myType2;

  protected RUnionTypeImpl(@NotNull RType type1, @NotNull RType type2) {
    super(type1.isTyped() && type2.isTyped());
    myType1 = type1;
    myType2 = type2;
  }

  @NotNull
  public static RType createUnionType(@NotNull RType type1, @NotNull RType type2) {
    if (Math.max(type1.getHeight(), type2.getHeight()) >= TYPE_TREE_HEIGHT_LIMIT) return type1;
    return new RUnionTypeImpl(type1, type2);
  }

  public RType getType1() {
    return myType1;
  }

  public RType getType2() {
    return myType2;
  }

  public String getPresentableName() {
    final String name1 = myType1.getPresentableName();
    final String name2 = myType2.getPresentableName();
    if (name1 == null) return name2;
    return name2 == null ? name1 : name1 + " | " + name2;
  }

  /** The members of both types; of two with one name, the first type's. */
  public Collection<Symbol> getMembers() {
    return joinMembers(myType1, myType2);
  }

  /**
   * Matches joinMembers: the first type's member is preferred.
   */
  public Symbol getMemberForName(@NotNull String name) {
    final Symbol symbol = myType1.getMemberForName(name);
    return symbol != null ? symbol : myType2.getMemberForName(name);
  }

  public int getHeight() {
    return 1 + Math.max(myType1.getHeight(), myType2.getHeight());
  }

  /**
   * type2 goes in first, then type1 overwrites equal names while each key keeps its first
   * position: type1 {a, b} and type2 {b, c} give [b of type1, c, a]. Symbols with a null name
   * share one key, so only one of them survives.
   */
  static Collection<Symbol> joinMembers(RType type1, RType type2) {
    final Map<String, Symbol> members = new LinkedHashMap<String, Symbol>();
    for (Symbol symbol : type2.getMembers()) members.put(symbol.getName(), symbol);
    for (Symbol symbol : type1.getMembers()) members.put(symbol.getName(), symbol);
    return members.values();
  }

  /**
   * Order counts: the union of A and B is not equal to that of B and A.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final RUnionTypeImpl other = (RUnionTypeImpl)obj;
    return myType1.equals(other.myType1) && myType2.equals(other.myType2);
  }

  public int hashCode() {
    return 31 * myType1.hashCode() + myType2.hashCode();
  }

  public String toString() {
    return "(" + myType1 + " | " + myType2 + ")";
  }
}
