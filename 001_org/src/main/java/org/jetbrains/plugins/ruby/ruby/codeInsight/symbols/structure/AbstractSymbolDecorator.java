/*
 * Forwards every Symbol query to the wrapped symbol except children, which are rebuilt on each
 * call: a new Children seeded with the wrapped symbol's children, to which the subclass then
 * appends its extras. Type, name, parent, link, declarations and icon come straight from the
 * wrapped symbol, and setType changes the wrapped symbol itself.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;

import javax.swing.Icon;
import java.util.List;

/**
 * A symbol that acts as the decorated one, with extra children that subclasses add.
 */
public abstract class AbstractSymbolDecorator implements Symbol {
  protected final Symbol mySymbol;

  protected AbstractSymbolDecorator(@NotNull Symbol symbol) {
    mySymbol = symbol;
  }

  /** Adds the extra children; called each time the children are asked for. */
  protected abstract void addAdditionalChildren(@NotNull FileSymbolTree tree, @NotNull Children children);

  /** The decorated symbol's children in the tree, then the extra ones. */
  @NotNull
  public Children getChildren(@Nullable FileSymbolTree tree) {
    // A new Children over the wrapped symbol's children is made on each call, so the extras are
    // added again every time rather than stored.
    final Children children = new Children(mySymbol.getChildren(tree));
    // With no tree, the extras are skipped and only the wrapped symbol's children are returned.
    if (tree != null) addAdditionalChildren(tree, children);
    return children;
  }

  @NotNull
  public List<Symbol> getChildren(FileSymbolTree tree, Type type) {
    // Filters the combined children, so any extras of that type are included too.
    return getChildren(tree).getSymbolsOfType(type);
  }

  @NotNull
  public List<Symbol> getChildren(FileSymbolTree tree, TypeSet types) {
    return getChildren(tree).getSymbolsOfTypes(types);
  }

  public Type getType() {
    return mySymbol.getType();
  }

  public void setType(Type type) {
    mySymbol.setType(type);
  }

  public String getName() {
    return mySymbol.getName();
  }

  public Symbol getParentSymbol() {
    return mySymbol.getParentSymbol();
  }

  public Symbol getLinkedSymbol() {
    return mySymbol.getLinkedSymbol();
  }

  public PsiElement getLastDeclaration(FileSymbolTree tree) {
    return mySymbol.getLastDeclaration(tree);
  }

  @NotNull
  public List<PsiElement> getAllDeclarations(FileSymbolTree tree) {
    return mySymbol.getAllDeclarations(tree);
  }

  public Icon getExplicitIcon() {
    return mySymbol.getExplicitIcon();
  }

  public String toString() {
    return mySymbol.toString();
  }
}
