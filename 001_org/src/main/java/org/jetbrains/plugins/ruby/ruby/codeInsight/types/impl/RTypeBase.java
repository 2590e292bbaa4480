package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Message;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What most types share: the typed flag, and members found by name among getMembers().
 */
public abstract class RTypeBase implements RType {
  private final boolean myTyped;

  protected RTypeBase() {
    this(true);
  }

  protected RTypeBase(boolean typed) {
    myTyped = typed;
  }

  @Nullable
  public String getPresentableName() {
    return null;
  }

  public boolean isTyped() {
    return myTyped;
  }

  public Collection<Symbol> getMembersForPrefix(@NotNull final String prefix) {
    final List<Symbol> result = new ArrayList<Symbol>();
    for (Symbol member : getMembers()) {
      if (member.getName() != null && member.getName().startsWith(prefix)) result.add(member);
    }
    return result;
  }

  public RubyCompletionGrouping getGroupForMemeber(Symbol symbol) {
    return null;
  }

  /** A member of the message's name answers it. */
  public boolean hasMatchingMember(Message message, FileSymbolTree root) {
    return getMemberForName(message.getName()) != null;
  }

  /** A type with a fixed set of members takes no more; it stays as it is. */
  public RType addMember(Symbol symbol) {
    return this;
  }

  public int getHeight() {
    return 1;
  }
}
