package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.annotations.NotNull;
import javax.swing.Icon;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * A node of a file's symbol tree: a module, class, method, field, constant, ...
 */
public interface Symbol {
  Type getType();

  @Nullable
  String getName();

  @Nullable
  Symbol getParentSymbol();

  /** The symbol this one links to: an include's module, an alias's method, a superclass. */
  @Nullable
  Symbol getLinkedSymbol();

  @Nullable
  PsiElement getLastDeclaration(FileSymbolTree fileSymbolTree);

  @NotNull
  List<PsiElement> getAllDeclarations(FileSymbolTree fileSymbolTree);

  /** The children of the given kind. */
  @NotNull
  List<Symbol> getChildren(FileSymbolTree fileSymbolTree, Type type);

  /** Its children in the tree (none without a tree). */
  @NotNull
  Children getChildren(@Nullable FileSymbolTree fileSymbolTree);


  @NotNull
  List<Symbol> getChildren(FileSymbolTree fileSymbolTree, TypeSet types);

  /** An icon of its own, or null for the icon of its kind. */
  @Nullable
  Icon getExplicitIcon();

  void setType(Type type);
}
