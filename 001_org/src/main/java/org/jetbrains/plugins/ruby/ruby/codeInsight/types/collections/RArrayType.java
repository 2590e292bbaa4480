/*
 * Models a Ruby Array whose elements have a known type. The constructor resolves the top-level
 * Array class from the file's symbol tree and wraps it. The item type then drives the displayed
 * name and equality.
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
 * Class for Array type parametrized by item type
 */

public class RArrayType extends RAbstractCollectionType implements RCollectionType {

  public RArrayType(@NotNull final FileSymbolTree symbolTree, final Context context, @NotNull final RType itemType) {
    super(createArrayType(symbolTree, context), itemType);
  }

  /**
   * Falls back to REmptyType when the tree has no top-level Array class, so the delegate is never
   * null. The tree must be a FileSymbolTreeImpl or the cast throws ClassCastException.
   */
  private static RType createArrayType(@NotNull final FileSymbolTree symbolTree, final Context context) {
    final Symbol arraySymbol = symbolTree.getTopLevelClass("Array");
    return arraySymbol != null ? ((FileSymbolTreeImpl)symbolTree).createSymbolType(arraySymbol, context) : REmptyType.INSTANCE;
  }

  @NonNls
  public String toString() {
    return getPresentableName();
  }

  @Override
  public String getPresentableName() {
    final String itemTypeName = myItemType.getPresentableName();
    // With item name String this gives "Array of String". A null item name makes the whole name
    // null rather than "Array of null".
    return itemTypeName != null ? "Array of " + itemTypeName : null;
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || !(obj instanceof RArrayType)) return false;

    final RArrayType another = (RArrayType)obj;
    return myOriginalType.equals(another.myOriginalType) && myItemType.equals(another.myItemType);
  }
}
