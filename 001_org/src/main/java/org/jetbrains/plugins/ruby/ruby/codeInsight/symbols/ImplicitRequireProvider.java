/*
 * Defines the extension point through which plugins make symbols visible to a Ruby file without an
 * explicit require. Each registered implementation reports whether it applies to a module and
 * file, supplies extra load-path files, loads implicit requires into a file's symbol tree, offers
 * completion variants from that tree, and resolves a require path to a file.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;

public interface ImplicitRequireProvider {

  ExtensionPointName<ImplicitRequireProvider> EP_NAME =
          ExtensionPointName.create("org.jetbrains.plugins.ruby.implicitRequireProvider");

  /**
   * Never returns null, but the module argument may be null.
   */
  @NotNull
  Collection<VirtualFile> getImplicitLoadPath(@Nullable Module module, final PsiFile file);

  void loadImplicitRequires(@NotNull Module module, final PsiFile elem, FileSymbolTree symbolTree);

  FileSymbolTree loadOuterSymbols(FileSymbolTree tree, @Nullable Module module, PsiFile elem);

  @NotNull
  Collection<? extends RubyLookupElement> getCompletionVariants(FileSymbolTree symbolTree,
                                                                SymbolFilter filter,
                                                                Context scopeContext);

  boolean isApplicable(Module module, VirtualFile file);

  /**
   * Returns null when the path resolves to no file.
   */
  @Nullable
  VirtualFile findImplicitlyRequiredFile(Module module, Set<VirtualFile> visitedFiles, List<String> path);
}
