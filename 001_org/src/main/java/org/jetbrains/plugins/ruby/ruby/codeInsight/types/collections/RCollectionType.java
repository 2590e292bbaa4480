package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * The type of a collection whose items have a known type: an array or a range.
 */
public interface RCollectionType extends RType {
  RType getItemType();
}
