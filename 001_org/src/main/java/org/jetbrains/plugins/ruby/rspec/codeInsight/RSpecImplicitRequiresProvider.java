/*
 * Supplies implicit requires for RSpec spec files. When RSpec support is enabled and the file has
 * a spec file name, helper modules named by helper_name calls are located and built into the
 * file's symbol tree. A mock framework adapter found under the RSpec lib folder is added as well.
 * With Rails RSpec support, the existing spec folder is also exposed as a load path. Helper names
 * come from the stub tree when one exists and otherwise from walking the PSI, and each name
 * becomes a module name such as FooHelper and then a path.
 */
package org.jetbrains.plugins.ruby.rspec.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsImplicitRequireCache;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsRequireUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class RSpecImplicitRequiresProvider implements ImplicitRequireProvider {
  public boolean isApplicable(Module module, VirtualFile symbolFileORRequiredPath) {
    // Returns false for every module and file, and the lookup below returns null for every name.
    return false;
  }

  @Nullable
  public VirtualFile findImplicitlyRequiredFile(Module module,
                                                Set<VirtualFile> loadPath,
                                                List<String> qualifiedName) {
    return null;
  }

  @NotNull
  public Collection<VirtualFile> getImplicitLoadPath(final @Nullable Module module, PsiFile psiFile) {
    // A null module, or a file that is not a spec file under enabled RSpec support, gets no extra
    // load path.
    if (module == null || !isRSpecSupportEnabledForFile(module, psiFile)) {
      return Collections.emptyList();
    }

    if (RSpecUtil.isRSpecRailsSupportEnabled(module)) {
      final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
      // Rails RSpec support being enabled is assumed to imply that the module has Rails
      // application paths.
      assert paths != null;

      final String specFolderUrl = RSpecUtil.getRailsSpecFolderPathOrUrl(paths.getRailsApplicationHomeURL());
      final VirtualFile specFolder = VirtualFileManager.getInstance().findFileByUrl(specFolderUrl);
      // The spec folder is returned only if the virtual file system finds it; otherwise the result
      // is empty.
      if (specFolder != null) {
        return Collections.singletonList(specFolder);
      }
    }

    return Collections.emptyList();
  }

  public void loadImplicitRequires(@NotNull final Module module,
                                   PsiFile psiFile,
                                   final FileSymbolTree symbolFile) {
    if (!isRSpecSupportEnabledForFile(module, psiFile)) {
      return;
    }

    // Helpers are loaded before the lib-folder check, so they are still added when no RSpec lib
    // folder exists.
    addImplicitRequires(module, psiFile, symbolFile);

    final VirtualFile libDir = RSpecUtil.getRSpecLibFolder(module);
    if (libDir == null) {
      return;
    }

    final VirtualFile mockAdapterFile = RSpecMockingUtil.determineUsedMockFrameworkAdapter(module, libDir);
    if (mockAdapterFile != null) {
      // The adapter is recorded as a file required by this psiFile's virtual file in the symbol
      // tree.
      RailsRequireUtil.addFilesToFilesymbol(symbolFile, psiFile.getVirtualFile(), Collections.singletonList(mockAdapterFile));
    }
  }

  public static boolean isRSpecSupportEnabledForFile(final Module module, final PsiFile psiFile) {
    // Both conditions must hold: RSpec support is enabled for the module, and psiFile's virtual
    // file has a spec-style name; psiFile is dereferenced, so it must not be null.
    return RSpecUtil.isRSpecSupportEnabled(module) && RSpecUtil.isFileWithRSpecTestFileName(psiFile.getVirtualFile());
  }

  private void addImplicitRequires(final Module module, final PsiFile psiFile, final FileSymbolTree symbolFile) {
    final RailsImplicitRequireCache manager = RailsImplicitRequireCache.getInstance(module);

    // The cast assumes psiFile is an RFile; since helper paths come from a set, a helper named
    // twice is resolved once.
    for (List<String> helperPath : collectHelpers((RFile)psiFile)) {
      // Each helper path is resolved against the tree's load-path files through the module's
      // cache, and helpers that cannot be found are skipped.
      final VirtualFile file = manager.find(module, symbolFile.getLoadPathFiles(), helperPath);
      if (file != null) {
        symbolFile.buildSymbolTree(file, InterpretationMode.FULL, false);
      }
    }
  }

  public FileSymbolTree loadOuterSymbols(FileSymbolTree symbolFile, @Nullable Module module, PsiFile psiFile) {
    return symbolFile;
  }

  @NotNull
  public Collection<? extends RubyLookupElement> getCompletionVariants(FileSymbolTree symbolFile, SymbolFilter filter, Context context) {
    return Collections.emptyList();
  }

  private static Set<List<String>> collectHelpers(@NotNull final RFile psiFile) {
    final Set<List<String>> paths = new HashSet<List<String>>();
    final PsiFileImpl fileImpl = (PsiFileImpl)psiFile;
    // When a stub tree exists it is read instead of the PSI tree.
    final StubElement stub = fileImpl.getStub();

    if (stub != null) {
      collectHelpersFromStub(stub, paths);
    } else {
      // Without a stub, files behind a template-language view provider yield no helpers.
      if (psiFile.getViewProvider() instanceof TemplateLanguageFileViewProvider) {
        return Collections.emptySet();
      }

      psiFile.acceptChildren(new PsiRecursiveElementVisitor() {
        @Override
        public void visitElement(PsiElement element) {
          if (element instanceof RCall) {
            addHelperPath(paths, getAttachedHelperModuleFqn((RCall)element));
          }
          // The call to super continues the recursion into children, so nested helper_name calls
          // are found too.
          super.visitElement(element);
        }
      });
    }

    return paths;
  }

  private static void collectHelpersFromStub(StubElement parent, final Set<List<String>> paths) {
    // Walks the stub tree depth first, checking each call stub and then all of its children.
    if (parent instanceof RCallStub) {
      addHelperPath(paths, getAttachedHelperModuleFqn((RCallStub)parent));
    }

    for(Object obj: parent.getChildrenStubs()) {
      collectHelpersFromStub((StubElement)obj, paths);
    }
  }

  private static void addHelperPath(Set<List<String>> paths, String helperName) {
    // Null names, from calls of another type or from rejected arguments, are dropped.
    if (helperName != null) {
      paths.add(SymbolUtil.qualifiedNameToPath(helperName));
    }
  }
  
  @Nullable
  public static String getAttachedHelperModuleFqn(@NotNull final RCallStub callStub) {
    final RubyCallType type = callStub.getCallType();
    // Reference comparison against the registered call type; any other call yields null.
    if (RSpecCallTypeProvider.HELPER_NAME_CALL != type) {
      return null;
    }

    final List<String> arguments = callStub.getEvaluatedArguments();
    // Exactly one evaluated argument is required; a call with two arguments yields null.
    if (arguments.size() != 1) {
      return null;
    }

    final String helperName = arguments.get(0);
    // An empty value is what evaluation produces for an argument that is neither a symbol nor a
    // string literal, so it means there is no helper.
    if (StringUtil.isEmpty(helperName)) {
      return null;
    }
    
    return helperModuleName(helperName);
  }

  @Nullable
  public static String getAttachedHelperModuleFqn(@NotNull final RCall callStub) {
    final RubyCallType type = callStub.getCallType();
    if (RSpecCallTypeProvider.HELPER_NAME_CALL != type) {
      return null;
    }

    final List<RPsiElement> arguments = callStub.getArguments();
    if (arguments.size() != 1) {
      return null;
    }

    final RPsiElement psiElement = arguments.get(0);
    if (!RSpecCallTypeProvider.isValidElementForHelperName(psiElement)) {
      return null;
    }
    
    // Uses the element text, the same value that evaluation stores for a valid argument.
    return helperModuleName(RubyPsiUtil.getElementText(psiElement));
  }

  // "foo" -> "FooHelper"
  private static String helperModuleName(final String helperName) {
    // The suffix is appended before conversion, so the helper name and the suffix are camel-cased
    // together into one module name.
    return NamingConventions.toCamelCase(helperName + "_helper");
  }
}
