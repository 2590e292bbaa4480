/*
 * Immutable set of symbol Types stored as a bit mask keyed by each type's id. union and intersect
 * always build new sets and leave the receiver unchanged, and getFilter exposes membership as a
 * SymbolFilter.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;

public class TypeSet {

  public static final TypeSet EMPTY = new TypeSet();

  /**
   * Bit n is set when the type with id n is a member. Ids must stay below 64, because Java shifts
   * a long by the id modulo 64.
   */
  private long typeMask;

  private final SymbolFilter filter = new SymbolFilter() {
    public boolean accept(@NotNull Symbol symbol) {
      // Calls contains through TypeSet.this, so a subclass that overrides contains, such as
      // Types.ALL, also changes what the filter accepts.
      return TypeSet.this.contains(symbol.getType());
    }
  };

  public TypeSet(Type... types) {
    for (Type type : types) {
      // For example, types with ids 1 and 3 give a mask of 2 | 8 = 10.
      typeMask |= 1L << type.getId();
    }
  }

  public boolean contains(Type type) {
    return (typeMask & (1L << type.getId())) != 0;
  }

  public TypeSet union(Type... types) {
    final TypeSet result = new TypeSet();
    result.typeMask = typeMask;
    for (Type type : types) {
      result.typeMask |= 1L << type.getId();
    }
    return result;
  }

  public TypeSet union(TypeSet other) {
    final TypeSet result = new TypeSet();
    result.typeMask = typeMask | other.typeMask;
    return result;
  }

  public TypeSet intersect(TypeSet other) {
    TypeSet result = new TypeSet();
    result.typeMask = typeMask & other.typeMask;
    return result;
  }

  public SymbolFilter getFilter() {
    return filter;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("TypeSet(");
    boolean first = true;
    // Walks ids 0 to 62 in ascending order and looks up each set bit in Type.ourIdToTypeMap.
    for (int i = 0; i < 63; i++) {
      long bit = (1L << i);
      if ((typeMask & bit) != 0) {
        if (first) {
          first = false;
        } else {
          builder.append(",");
        }
        builder.append(Type.ourIdToTypeMap.get(i).getDebugName());
      }
    }
    builder.append(")");
    return builder.toString();
  }
}
