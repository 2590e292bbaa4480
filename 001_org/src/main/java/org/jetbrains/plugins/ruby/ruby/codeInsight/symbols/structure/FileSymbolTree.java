package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import java.util.List;
import java.util.Set;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;
import com.intellij.psi.PsiElement;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.project.Project;

/**
 * The symbols that a file and what it requires declare, as a tree under one root.
 */
public interface FileSymbolTree {
  Symbol getRootSymbol();

  /** Which tree: the SDK's built-ins, one implied by requires, or a file's own, which changes with it. */
  enum Level {
    BUILT_IN, IMPLICIT_TREE, MODIFIABLE
  }

  Level getLevel();

  Project getProject();

  /** The module of the file the tree is built for; null for a file of no module. */
  @Nullable
  default com.intellij.openapi.module.Module getModule() {
    return getOwnerFile() == null ? null : com.intellij.openapi.module.ModuleUtil.findModuleForFile(getOwnerFile(), getProject());
  }

  /** The file the tree is built for. */
  VirtualFile getOwnerFile();

  /** The tree that this one extends, or null. */
  @Nullable
  FileSymbolTree getBaseFileSymbolTree();

  /** Whether the file of the URL is in the tree. */
  boolean containsUrl(String url);

  /** The folders and files that requires are looked up in. */
  Set<VirtualFile> getLoadPathFiles();

  /** Reads the file and what it requires into the tree. */
  void buildSymbolTree(VirtualFile file, InterpretationMode mode, boolean force);

  /** The symbol of the given kind at the path of names from the root. */
  @Nullable
  Symbol findSymbol(Type type, String... path);

  @Nullable
  Symbol findSymbol(Type type, List<String> path);

  @Nullable
  Symbol findSymbol(TypeSet types, List<String> path);

  @Nullable
  Symbol getTopLevelClass(String name);

  @Nullable
  Symbol getTopLevelModule(String name);

  @Nullable
  Symbol getSymbolForContainer(RContainer container);

  /** Adds a symbol under the scope, declared by the element. */
  Symbol defineSymbol(Symbol scope, String name, Type type, PsiElement declaration);

  /** Adds a link under the scope to another symbol, named and declared by the element. */
  Symbol defineLinkedSymbol(Symbol scope, String name, Type type, Symbol linked, PsiElement declaration);

  Symbol defineLinkedSymbol(Symbol scope, Type type, Symbol linked);

  void addDeclaration(Symbol symbol, PsiElement declaration);

  @Nullable
  PsiElement getLastDeclaration(Symbol symbol);

  @NotNull
  List<PsiElement> getAllDeclarations(Symbol symbol);

  /** The children of the symbol in this tree, over those of the base tree. */
  @NotNull
  Children getChildren(Symbol symbol);

  /** Adds the child to the symbol's children here and returns it. */
  Symbol addChild(Symbol parent, Symbol child);
}
