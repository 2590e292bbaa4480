/*
 * Type of a Ruby value as seen by code insight. It gives a presentable name, whether the value is
 * typed, and its member symbols with lookup by prefix or by exact name. It also supplies
 * completion grouping per member, a check for whether a member matches a message, member addition,
 * and a height.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public interface RType {
  int TYPE_TREE_HEIGHT_LIMIT = 5;

  @Nullable
  String getPresentableName();

  boolean isTyped();

  Collection<Symbol> getMembers();

  Collection<Symbol> getMembersForPrefix(@NotNull final String prefix);

  @Nullable
  Symbol getMemberForName(@NotNull String name);

  RubyCompletionGrouping getGroupForMemeber(Symbol symbol);

  boolean hasMatchingMember(Message message, FileSymbolTree root);

  RType addMember(Symbol symbol);

  int getHeight();
}
