/*
 * Connects Rails applications to Ruby symbol resolution. It supplies a Rails module's extra load
 * paths, adds the application helper as an implicit require for helper files, and offers
 * completion items for classes and modules named after files in those paths. Implicitly required
 * files are resolved through the per-module RailsImplicitRequireCache. For application, test and
 * certain vendor files it builds an outer symbol tree that wraps the file's own tree with Rails
 * outer load paths, the unit tests root and vendor libraries, keeping one such tree per module
 * behind a soft reference.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.nameConventions.HelpersConventions;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyPsiLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTreeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.ruby.presentation.SymbolLookupUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class RailsImplicitRequireProvider implements ImplicitRequireProvider {
  /**
   * Held softly so the garbage collector may drop the cached tree under memory pressure;
   * loadOuterSymbols then rebuilds it.
   */
  private static final Key<SoftReference<FileSymbolTreeImpl>> outerSymbolTreeKey = Key.create("railsOuterSymbolTree");

  private static final Logger log = Logger.getInstance("#org.jetbrains.plugins.ruby.rails.codeInsight.RailsImplicitRequireProvider");

  @NotNull
  public Collection<VirtualFile> getImplicitLoadPath(@Nullable Module module, final PsiFile file) {
    // A missing module, or one without Rails support, yields an empty list, since
    // Collections.emptyList is never null. Otherwise the Rails additional load paths are returned,
    // and the exception is reached only if that call gives null.
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      final List<VirtualFile> res = Collections.emptyList();
      if (res != null) {
        return res;
      }
    }
    else {
      List<VirtualFile> railsAdditionalLoadPaths = RailsRequireUtil.getRailsAdditionalLoadPaths(module);
      if (railsAdditionalLoadPaths != null) {
        return railsAdditionalLoadPaths;
      }
    }
    throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/rails/codeInsight/RailsImplicitRequireProvider.getImplicitLoadPath must not return null");
  }

  public void loadImplicitRequires(@NotNull Module module, PsiFile file, FileSymbolTree fileSymbolTree) {
    RailsApp app = RailsApp.fromModule(module);
    if (app == null) return;

    List<VirtualFile> files = new ArrayList<VirtualFile>();

    // Only helper files get an implicit require, and only of the application helper; for other
    // files an empty list is still passed on.
    if (HelpersConventions.isHelperFile(file, module)) {
      final RailsHelper appHelper = app.getApplicationHelper();
      if (appHelper != null) {
        addIfNotNull(files, appHelper.getFile());
      }
    }

    RailsRequireUtil.addFilesToFilesymbol(fileSymbolTree, file.getVirtualFile(), files);
  }

  private static void addIfNotNull(@NotNull List<VirtualFile> files, @Nullable VirtualFile file) {
    if (file != null) {
      files.add(file);
    }
  }

  public boolean isApplicable(final Module module, final VirtualFile file) {
    final RailsApp app = RailsApp.fromModule(module);
    // A file qualifies if it is an application, test or migration file of the module's Rails app;
    // with no app the answer is false.
    return (app != null && (app.isAppFile(file) || app.isTestFile(file) || app.isMigration(file)));
  }

  @NotNull
  public Collection<? extends RubyLookupElement> getCompletionVariants(FileSymbolTree fileSymbolTree, SymbolFilter filter, Context context) {
    long start = System.nanoTime();

    final VirtualFile ownerFile = fileSymbolTree.getOwnerFile();
    final Project project = fileSymbolTree.getProject();
    final Module module = ModuleUtil.findModuleForFile(ownerFile, project);

    if (module == null || !isApplicable(module, ownerFile)) {
      final List<RubyLookupElement> res = Collections.emptyList();
      if (res != null) {
        return res;
      }
    }
    else {
      List<RubyLookupElement> variants = new ArrayList<RubyLookupElement>();

      for (VirtualFile loadPathRoot : RailsRequireUtil.getRailsAdditionalLoadPaths(module)) {
        // Only direct children of each load path root are scanned, not subdirectories, and files
        // whose URL the symbol tree already contains are skipped.
        for (VirtualFile rubyFile : loadPathRoot.getChildren()) {
          if (!fileSymbolTree.containsUrl(rubyFile.getUrl())) {
            FileType fileType = rubyFile.getFileType();
            if (fileType instanceof RubyFileType) {
              // For example, user_mailer.rb gives user_mailer as the name without extension. Its
              // camel-case form is the key looked up in the class and module name index over
              // project scope, and each container found becomes one lookup item.
              final String fileName = NamingConventions.toCamelCase(rubyFile.getNameWithoutExtension());

              Collection<RContainer> containers = StubIndex.getInstance().get(RubyClassModuleNameIndex.KEY,
                                                                              fileName,
                                                                              project, GlobalSearchScope.projectScope(project));
              for (RContainer c : containers) {
                variants.add(new RubyPsiLookupElement(fileName, null, null, c, false,
                                                      SymbolLookupUtil.getLookupItemIcon(Type.CLASS, c)));
              }
            }
          }
        }
      }

      // Elapsed nanoseconds are divided by 1000000 with integer truncation, so 2500000 ns logs as
      // 2 ms. The message is written at info level, but only when debug is enabled.
      if (log.isDebugEnabled()) {
        long elapsed = System.nanoTime() - start;
        log.info("Implicit require completion variants collected in " + elapsed / 1000000 + " ms");
      }

      if (variants != null) {
        return variants;
      }
    }
    throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/rails/codeInsight/RailsImplicitRequireProvider.getCompletionVariants must not return null");
  }

  public VirtualFile findImplicitlyRequiredFile(final Module module, final Set<VirtualFile> loadRoots, final List<String> nameParts) {
    return RailsImplicitRequireCache.getInstance(module).find(module, loadRoots, nameParts);
  }

  public FileSymbolTree loadOuterSymbols(final FileSymbolTree symbolTree, @Nullable final Module module, final PsiFile file) {
    if (module != null) {
      RailsApp app = RailsApp.fromModule(module);
      if (app != null) {
        boolean isTestFile = app.isTestFile(file);
        // True for files under vendor that are neither edge Rails files nor vendor gem files.
        boolean obsoleteRailsFile = app.isVendorFile(file) && !app.isEdgeRailsFile(file) && !app.isVendorGemFile(file);
        if (app.isAppFile(file) || isTestFile || obsoleteRailsFile) {
          final SoftReference<FileSymbolTreeImpl> reference = module.getUserData(outerSymbolTreeKey);
          if (reference != null) {
            FileSymbolTree outerTree = reference.get();
            // The cached tree is reused only if it wraps this exact symbolTree instance. A module
            // keeps just one tree, so asking with a different base tree replaces it.
            if (outerTree != null && outerTree.getBaseFileSymbolTree() == symbolTree) {
              return outerTree;
            }
          }

          // Requires symbolTree to be a FileSymbolTreeImpl, since it is cast to serve as the base
          // of the new tree.
          final FileSymbolTreeImpl outerTree = new FileSymbolTreeImpl((FileSymbolTreeImpl) symbolTree, module.getProject(), module, file.getVirtualFile());

          for(VirtualFile loadPath : RailsRequireUtil.getRailsOuterLoadPaths(module)) {
            outerTree.addLoadPathFile(loadPath);
          }

          VirtualFile testsFolder = app.getUTestsRoot();
          if (testsFolder != null) {
            outerTree.addLoadPathFile(testsFolder);
          }
          RailsRequireUtil.loadAllVendorsLibsWithoutEdgeRails(outerTree, module);

          // Stored before returning, so later calls with the same base tree skip the rebuild.
          module.putUserData(outerSymbolTreeKey, new SoftReference<FileSymbolTreeImpl>(outerTree));
          return outerTree;
        }
      }
    }
    // Files outside the qualifying kinds, or with no module or Rails app, keep their own tree.
    return symbolTree;
  }

  public static void cleanupForNextText(Module module) {
    // Drops the cached outer tree, so the next loadOuterSymbols call builds a new one.
    module.putUserData(outerSymbolTreeKey, null);
  }
}
