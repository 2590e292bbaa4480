/*
 * Builds a binary tree of types whose members come from either branch, the first branch winning
 * when names clash. createJoinType keeps the tree bounded by returning the first type alone once
 * either part reaches the height limit.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RJoinType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

import java.util.Collection;

/**
 * A value of one of two known types, as a variable set in two branches: it has the members of
 * either. Past the height limit of the type tree the second type is dropped.
 */
public class RJoinTypeImpl extends RTypeBase implements RJoinType {
  private final RType myType1;
  private final RType myType2;

  /**
   * Always typed, since the no-argument base constructor is used, whereas a union is typed only
   * when both parts are.
   */
  protected RJoinTypeImpl(@NotNull RType type1, @NotNull RType type2) {
    myType1 = type1;
    myType2 = type2;
  }

  @NotNull
  public static RType createJoinType(@NotNull RType type1, @NotNull RType type2) {
    // Two parts of height 1 give a join of height 2; at the limit type2 is dropped instead of
    // growing the tree.
    if (Math.max(type1.getHeight(), type2.getHeight()) >= TYPE_TREE_HEIGHT_LIMIT) return type1;
    return new RJoinTypeImpl(type1, type2);
  }

  public RType getType1() {
    return myType1;
  }

  public RType getType2() {
    return myType2;
  }

  /** Whether the type is one of the joined ones, at any depth. */
  public boolean containsType(@NotNull RType type) {
    return contains(myType1, type) || contains(myType2, type);
  }

  /**
   * Recursion goes only into nested joins, not unions, so a type inside a union part is found only
   * if the part itself equals it.
   */
  private static boolean contains(RType part, RType type) {
    return part.equals(type) || part instanceof RJoinTypeImpl && ((RJoinTypeImpl)part).containsType(type);
  }

  public String getPresentableName() {
    final String name1 = myType1.getPresentableName();
    final String name2 = myType2.getPresentableName();
    // Nameless parts are skipped; if neither part has a name the result is null.
    if (name1 == null) return name2;
    return name2 == null ? name1 : name1 + " or " + name2;
  }

  public Collection<Symbol> getMembers() {
    return RUnionTypeImpl.joinMembers(myType1, myType2);
  }

  public Symbol getMemberForName(@NotNull String name) {
    final Symbol symbol = myType1.getMemberForName(name);
    return symbol != null ? symbol : myType2.getMemberForName(name);
  }

  public int getHeight() {
    return 1 + Math.max(myType1.getHeight(), myType2.getHeight());
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final RJoinTypeImpl other = (RJoinTypeImpl)obj;
    return myType1.equals(other.myType1) && myType2.equals(other.myType2);
  }

  public int hashCode() {
    return 31 * myType1.hashCode() + myType2.hashCode();
  }

  public String toString() {
    return "(" + myType1 + " or " + myType2 + ")";
  }
}
