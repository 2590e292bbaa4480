package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the symbol table: name, kind and parent. Its children and declarations are kept by
 * each symbol tree, so one symbol can have different members in different trees.
 */
public class SymbolImpl implements Symbol {
  private final String myName;
  private final Icon myIcon;
  private Type myType;
  private final Symbol myParent;

  public SymbolImpl(@Nullable String name, @NotNull Type type, @Nullable Symbol parent) {
    this(name, null, type, parent);
  }

  public SymbolImpl(@Nullable String name, @Nullable Icon icon, @NotNull Type type, @Nullable Symbol parent) {
    myName = name;
    myIcon = icon;
    myType = type;
    myParent = parent;
  }

  /** A new symbol (a method symbol for a method) whose declaration, if any, is recorded in the tree. It is not yet a child there. */
  @NotNull
  public static Symbol createAndRegister(@NotNull FileSymbolTree tree, @Nullable String name, @NotNull Type type,
                                         @Nullable Symbol parent, @Nullable PsiElement declaration) {
    final Symbol symbol = Types.METHODS.contains(type) ? new RMethodSymbolImpl(name, type, parent) : new SymbolImpl(name, type, parent);
    if (declaration != null) tree.addDeclaration(symbol, declaration);
    return symbol;
  }

  public Type getType() {
    return myType;
  }

  public void setType(Type type) {
    myType = type;
  }

  public String getName() {
    return myName;
  }

  public Symbol getParentSymbol() {
    return myParent;
  }

  public Symbol getLinkedSymbol() {
    return null;
  }

  public Icon getExplicitIcon() {
    return myIcon;
  }

  public PsiElement getLastDeclaration(@Nullable FileSymbolTree fileSymbolTree) {
    return fileSymbolTree != null ? fileSymbolTree.getLastDeclaration(this) : null;
  }

  @NotNull
  public List<PsiElement> getAllDeclarations(@Nullable FileSymbolTree fileSymbolTree) {
    return fileSymbolTree != null ? fileSymbolTree.getAllDeclarations(this) : new ArrayList<PsiElement>();
  }

  /** The children in the tree; none without a tree. */
  @NotNull
  public Children getChildren(@Nullable FileSymbolTree fileSymbolTree) {
    return fileSymbolTree != null ? fileSymbolTree.getChildren(this) : new Children(null);
  }

  @NotNull
  public List<Symbol> getChildren(FileSymbolTree fileSymbolTree, Type type) {
    return getChildren(fileSymbolTree).getSymbolsOfType(type);
  }

  @NotNull
  public List<Symbol> getChildren(FileSymbolTree fileSymbolTree, TypeSet types) {
    return getChildren(fileSymbolTree).getSymbolsOfTypes(types);
  }

  public String toString() {
    return myType + " " + myName;
  }
}
