/*
 * Supplies implicit requires for Rails modules that have a test_spec_on_rails plugin. When the
 * module resolves to a Rails app, every file found under the plugin's lib/test/spec/rails
 * directory is added to the current file's symbol tree as if it had been required. Applicability
 * rests only on the module resolving to a Rails app. The other provider hooks contribute nothing:
 * they return an empty load path, the symbol tree unchanged, no completion variants and no
 * required file.
 */
package org.jetbrains.plugins.ruby.testing.testspec.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsRequireUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public class RTestSpecOnRailsImplicitRequiresProvider implements ImplicitRequireProvider {
  @Override
  @NotNull
  public Collection<VirtualFile> getImplicitLoadPath(@Nullable final Module module, final PsiFile currentFile) {
    return Collections.emptyList();
  }

  @Override
  public void loadImplicitRequires(@NotNull final Module module, final PsiFile psiFile, final FileSymbolTree fst) {
    final RailsApp app = RailsApp.fromModule(module);
    // Non-Rails modules get no implicit requires; isApplicable makes the same test, so both agree
    // on which modules this provider serves.
    if (app == null) return;

    final ArrayList<VirtualFile> files = new ArrayList<VirtualFile>();

    // get test_spec_on_rails plugin root dir
    final StandardRailsPaths railsAppPaths = RailsFacetUtil.getRailsAppPaths(module);
    // Relies on any module with a Rails app also having Rails paths configured, since the plugins
    // root URL below is read from them.
    assert null != railsAppPaths;
    final String pluginsRootURL = railsAppPaths.getPluginsRootURL();
    // Plain string concatenation: a plugins root of <root> gives
    // <root>/test_spec_on_rails/lib/test/spec/rails. findFileByUrl returns null when that
    // directory does not exist, and then the scan is skipped.
    final String urlRSpecOnRails = pluginsRootURL + "/test_spec_on_rails" + "/lib/test/spec/rails";
    final VirtualFile testSpecOnRailsRoot = VirtualFileManager.getInstance().findFileByUrl(urlRSpecOnRails);

    // Add all files recursively
    if (testSpecOnRailsRoot != null) {
      // The scanner fills the files list in place rather than returning a new collection.
      RubyVirtualFileScanner.addFilesFromDirectory(testSpecOnRailsRoot, files, true, true, false);
    }

    // If the plugin is absent or its directory is empty, the symbol tree is left untouched.
    if (files.size() == 0) return;
    RailsRequireUtil.addFilesToFilesymbol(fst, psiFile.getVirtualFile(), files);
  }

  @Override
  public FileSymbolTree loadOuterSymbols(final FileSymbolTree fst, @Nullable final Module module, final PsiFile currentFile) {
    // Returned unchanged, so no outer symbols are added by this provider.
    return fst;
  }

  @Override
  @NotNull
  public Collection<? extends RubyLookupElement> getCompletionVariants(final FileSymbolTree fileSymbolTree, final SymbolFilter symbolFilter, final Context context) {
    return Collections.emptyList();
  }

  @Override
  public boolean isApplicable(final Module module, final VirtualFile file) {
    return RailsApp.fromModule(module) != null;
  }

  @Override
  @Nullable
  public VirtualFile findImplicitlyRequiredFile(final Module module,
                                                final Set<VirtualFile> excludeFiles,
                                                final List<String> filesToFind) {
    return null;
  }
}
