/*
 * Forwards every member query, the typing flag and the height to a wrapped type, so subclasses
 * override only what they change, such as names or filtering. The wrapped type is the only state.
 * Adding a member replaces it with whatever the wrapped type returns rather than mutating the
 * wrapper.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Message;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * Class for delegating all type logic to another type
 * described by descendants
 */

abstract public class RDelegatedType implements RType {
  /**
   * Not final because addMember swaps in the result of the wrapped type's addMember.
   */
  protected RType myOriginalType;

  public RDelegatedType(@NotNull final RType originalType) {
    myOriginalType = originalType;
  }

  public RType getOriginalType() {
    return myOriginalType;
  }

  public boolean isTyped() {
    return myOriginalType.isTyped();
  }

  @NotNull
  public Collection<Symbol> getMembers() {
    return myOriginalType.getMembers();
  }

  @Nullable
  public Symbol getMemberForName(@NotNull final String name) {
    return myOriginalType.getMemberForName(name);
  }

  public Collection<Symbol> getMembersForPrefix(@NotNull final String prefix) {
    return myOriginalType.getMembersForPrefix(prefix);
  }

  public RubyCompletionGrouping getGroupForMemeber(final Symbol member) {
    return myOriginalType.getGroupForMemeber(member);
  }

  public boolean hasMatchingMember(final Message message, final FileSymbolTree symbolTree) {
    return myOriginalType.hasMatchingMember(message, symbolTree);
  }

  /**
   * The wrapped type's addMember may return a different instance, so the result is stored back.
   * This wrapper is returned, keeping callers attached to the decorator instead of the bare type.
   */
  public RType addMember(final Symbol symbol) {
    myOriginalType = myOriginalType.addMember(symbol);
    return this;
  }

  public int getHeight() {
    return myOriginalType.getHeight();
  }

  /**
   * Equal to any other RDelegatedType that wraps an equal type. Subclasses override this to add
   * their own fields.
   */
  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (obj == null || !(obj instanceof RDelegatedType)) return false;

    final RDelegatedType another = (RDelegatedType)obj;
    return myOriginalType.equals(another.myOriginalType);
  }
}
