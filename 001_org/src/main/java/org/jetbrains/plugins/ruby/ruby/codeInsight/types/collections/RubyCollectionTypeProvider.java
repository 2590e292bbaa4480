package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Types that come from the items of an array or range: a[i], and the block variable of a.each { |x| }. */
public class RubyCollectionTypeProvider {
  /** Iterators whose block gets one item at a time as its first variable. */
  private static final Set<String> ITEM_ITERATORS = new HashSet<String>(Arrays.asList(
    "each", "each_with_index", "map", "collect", "select", "find_all", "reject", "find", "detect", "sort_by", "any?", "all?"));

  private RubyCollectionTypeProvider() {
  }

  /** a[i] has the item type of a collection a; anything else is not known. */
  @NotNull
  public static RType getArrayIndexingType(@Nullable FileSymbolTree symbolTree, @NotNull RArrayIndexing indexing) {
    final RType itemType = getItemType(symbolTree, indexing.getReceiver());
    return itemType != null ? itemType : REmptyType.INSTANCE;
  }

  /** The type of x in a.each { |x| }: the item type of a collection a, when the method hands out items. */
  @Nullable
  public static RType getBlockVariableType(@Nullable FileSymbolTree symbolTree, @NotNull RReference reference) {
    final RPsiElement method = reference.getValue();
    if (method == null || !ITEM_ITERATORS.contains(method.getText())) return null;
    return getItemType(symbolTree, reference.getReceiver());
  }

  @Nullable
  private static RType getItemType(@Nullable FileSymbolTree symbolTree, @Nullable RPsiElement collection) {
    if (!(collection instanceof RExpression)) return null;
    final RType type = ((RExpression)collection).getType(symbolTree);
    return type instanceof RCollectionType ? ((RCollectionType)type).getItemType() : null;
  }
}
