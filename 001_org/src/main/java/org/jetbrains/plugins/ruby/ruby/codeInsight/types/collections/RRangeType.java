/*
 * Models a Ruby Range whose elements have a given item type. The base type is the top-level Range
 * class resolved from the file's symbol tree, or the empty type when no such class exists. The
 * item type is kept beside it for the presentable name and for equality.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTreeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/**
 * Class for Range type parametrized by item type
 */

public class RRangeType extends RAbstractCollectionType implements RCollectionType {

  public RRangeType(@NotNull final FileSymbolTree symbolTree, final Context context, @NotNull final RType itemType) {
    super(createRangeType(symbolTree, context), itemType);
  }

  /**
   * Looks up Range by name among the top-level classes. The cast assumes the tree is a
   * FileSymbolTreeImpl whenever the class is found.
   */
  private static RType createRangeType(@NotNull final FileSymbolTree symbolTree, final Context context) {
    final Symbol arraySymbol = symbolTree.getTopLevelClass("Range");
    return arraySymbol != null ? ((FileSymbolTreeImpl)symbolTree).createSymbolType(arraySymbol, context) : REmptyType.INSTANCE;
  }

  @NonNls
  public String toString() {
    return getPresentableName();
  }

  @Override
  public String getPresentableName() {
    final String itemName = myItemType.getPresentableName();
    // Yields null rather than "Range of null" when the item type has no name. For example, an item
    // type presenting as Fixnum gives "Range of Fixnum".
    return itemName != null ? "Range of " + itemName : null;
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || !(obj instanceof RRangeType)) return false;

    final RRangeType another = (RRangeType)obj;
    // Two ranges are equal only when both the resolved Range type and the item type are equal.
    return myOriginalType.equals(another.myOriginalType) && myItemType.equals(another.myItemType);
  }
}
