/*
 * Holds the item type of a collection next to the wrapped class type, which RDelegatedType
 * forwards member lookups to. The Array and Range types build on it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;

/**
 * Class for common handling of all collection types
 */

abstract public class RAbstractCollectionType extends RDelegatedType implements RCollectionType {

  protected final RType myItemType;

  public RAbstractCollectionType(@NotNull final RType originalType, @NotNull final RType itemType) {
    super(originalType);
    myItemType = itemType;
  }

  @NotNull
  public RType getItemType() {
    return myItemType;
  }

  /**
   * Two collection types are equal when both the wrapped class type and the item type are equal,
   * as with Array of String compared against Array of String.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || !(obj instanceof RAbstractCollectionType)) return false;

    RAbstractCollectionType another = (RAbstractCollectionType)obj;
    return myOriginalType.equals(another.myOriginalType) && myItemType.equals(another.myItemType);
  }
}
