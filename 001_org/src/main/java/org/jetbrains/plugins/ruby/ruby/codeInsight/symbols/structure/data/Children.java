package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The children of one symbol in one symbol tree: those of the base tree first, then the own ones.
 * A lookup by name prefers the own children, so a tree overrides its base.
 */
public class Children extends DataStorage<Children> {
  private final List<Symbol> mySymbols = new ArrayList<Symbol>();

  public Children(@Nullable Children baseData) {
    super(baseData);
  }

  public void addSymbol(@NotNull Symbol symbol) {
    mySymbols.add(symbol);
  }

  public void addSymbols(@NotNull Collection<? extends Symbol> symbols) {
    mySymbols.addAll(symbols);
  }

  public boolean isEmpty() {
    return mySymbols.isEmpty() && (myBaseData == null || myBaseData.isEmpty());
  }

  @NotNull
  public List<Symbol> getAll() {
    final List<Symbol> result = myBaseData != null ? myBaseData.getAll() : new ArrayList<Symbol>();
    result.addAll(mySymbols);
    return result;
  }

  @NotNull
  public List<Symbol> getSymbolsOfType(@NotNull Type type) {
    return getSymbolsOfTypes(type.asSet());
  }

  @NotNull
  public List<Symbol> getSymbolsOfTypes(@NotNull TypeSet types) {
    final List<Symbol> result = new ArrayList<Symbol>();
    for (Symbol symbol : getAll()) {
      if (types.contains(symbol.getType())) result.add(symbol);
    }
    return result;
  }

  /** The symbols with this name and one of the types, base ones first. */
  @NotNull
  public List<Symbol> getSymbolsByNameAndTypes(@NotNull String name, @NotNull TypeSet types) {
    final List<Symbol> result = new ArrayList<Symbol>();
    for (Symbol symbol : getAll()) {
      if (name.equals(symbol.getName()) && types.contains(symbol.getType())) result.add(symbol);
    }
    return result;
  }

  /** The latest added symbol with this name and one of the types; own children before the base ones. */
  @Nullable
  public Symbol getSymbolByNameAndTypes(@NotNull String name, @NotNull TypeSet types) {
    for (int i = mySymbols.size() - 1; i >= 0; i--) {
      final Symbol symbol = mySymbols.get(i);
      if (name.equals(symbol.getName()) && types.contains(symbol.getType())) return symbol;
    }
    return myBaseData != null ? myBaseData.getSymbolByNameAndTypes(name, types) : null;
  }

  @Nullable
  public Symbol getSymbolByNameAndType(@NotNull String name, @NotNull Type type) {
    return getSymbolByNameAndTypes(name, type.asSet());
  }
}
