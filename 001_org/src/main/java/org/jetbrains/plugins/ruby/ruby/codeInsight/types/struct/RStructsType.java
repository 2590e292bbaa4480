/*
 * A type that delegates to the Struct class type while keeping the struct's own field names. Those
 * names drive the presentable name and equality, so two values of this type with the same fields
 * compare equal.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.struct;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RStructsType extends RDelegatedType {
  /**
   * Filled from the constructor argument; duplicates collapse and iteration order follows the hash
   * set.
   */
  private Set<String> fields = new HashSet<String>();

  public RStructsType(FileSymbolTree symbolTree, Collection<String> fields, Collection<RMethod> methods) {
    super(RTypeUtil.createTypeClassName(symbolTree, "Struct", Context.INSTANCE));
    this.fields.addAll(fields);
  }

  /**
   * For fields {a} the result is "Struct a"; with several fields their order follows the set.
   */
  @Override
  public String getPresentableName() {
    final StringBuilder builder = new StringBuilder();
    builder.append("Struct");
    for (String field : fields) {
      builder.append(" ").append(field);
    }
    return builder.toString();
  }

  /**
   * Equality compares only the field sets, ignoring the delegate type.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (o != null && o instanceof RStructsType) {
      return fields.equals(((RStructsType) o).fields);
    }

    return false;
  }
}
