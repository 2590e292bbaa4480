/*
 * Navigates between Ruby source files and their tests. Each query first asks every registered
 * AbstractRubyTestFinder extension that applies to the element. Only if they find nothing does it
 * fall back to file-name conventions, gated on RSpec or Test::Unit support being enabled for the
 * element's module. A source file looks for "name_spec.rb" or "name_test.rb", and a test file has
 * that suffix stripped. Candidates come from the file-name contributors and are narrowed by
 * findFilesClosestToTarget to those whose paths best match the element's directories. Results are
 * gathered in sets, so duplicates from several finders collapse.
 */
package org.jetbrains.plugins.ruby.testing.actions;

import com.intellij.execution.testframework.sm.TestsLocationProviderUtil.FileInfo;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.testIntegration.TestFinder;
import com.intellij.util.text.StringTokenizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl.HAMLFileImpl;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class RubyTestFinder implements TestFinder {
  /**
   * HAML files are returned as they are; for other files the view provider's Ruby-language PSI
   * tree is used instead of the file's main tree.
   */
  public PsiElement findSourceElement(final PsiElement from) {
    final PsiFile psiFile = from.getContainingFile();
    if (psiFile != null) {
      if (psiFile instanceof HAMLFileImpl) {
        return psiFile;
      } else {
        return psiFile.getViewProvider().getPsi(RubyLanguage.INSTANCE);
      }
    } else {
      return null;
    }
  }

  @NotNull
  public Collection<PsiElement> findTestsForClass(final PsiElement element) {
    final Set<PsiElement> result = new HashSet<PsiElement>();
    for(AbstractRubyTestFinder testFinder : getTestFinders()) {
      if (testFinder.isApplicable(element)) {
        result.addAll(testFinder.findTestsForClass(element));
      }
    }

    // The convention fallback runs only when no extension finder produced anything; for
    // app/models/user.rb it searches project files named user_spec.rb and/or user_test.rb.
    if (result.isEmpty()) {
      final VirtualFile vFile = findVirtualFile(element);
      if (vFile != null) {
        final String fileName = vFile.getNameWithoutExtension();
        final LinkedList<String> relativePathComponents = getPathComponents(vFile);

        final Project project = element.getProject();

        final Module module = ModuleUtil.findModuleForPsiElement(element);
        // Without a module neither support flag can be checked, so the result stays empty.
        if (module != null) {
          //possible _test or _spec file name
          List<FileInfo> candidates = new ArrayList<FileInfo>();
          if (RSpecUtil.isRSpecSupportEnabled(module)) {
            candidates.addAll(collectCandidates(project, fileName + "_spec.rb", false));
          }
          if (TestUnitUtil.isTestUnitSupportEnabled(module)) {
            candidates.addAll(collectCandidates(project, fileName + "_test.rb", false));
          }

          addClosestFiles(candidates, result, relativePathComponents, project);
        }
      }
    }
    // An empty result becomes an immutable empty list; otherwise the HashSet itself is returned.
    return result.isEmpty() ? Collections.<PsiElement>emptyList() : result;
  }

  @NotNull
  public Collection<PsiElement> findClassesForTest(final PsiElement element) {
    Set<PsiElement> result = new HashSet<PsiElement>();
    for(AbstractRubyTestFinder testFinder : getTestFinders()) {
      if (testFinder.isApplicable(element)) {
        result.addAll(testFinder.findClassesForTest(element));
      }
    }

    if (result.isEmpty()) {
      final VirtualFile vfile = findVirtualFile(element);

      if (vfile != null) {
        // The full name with extension is used here because the suffix is swapped rather than
        // appended, e.g. "user_spec.rb" becomes "user.rb".
        final String fileName = vfile.getName();
        final LinkedList<String> relativePathComponents = getPathComponents(vfile);

        final Project project = element.getProject();

        final Module module = ModuleUtil.findModuleForPsiElement(element);
        if (module != null) {
          //possible _test or _spec file name
          List<FileInfo> candidates = new ArrayList<FileInfo>();
          if (RSpecUtil.isRSpecSupportEnabled(module) && fileName.endsWith("_spec.rb")) {
            final String nameWithoutSuffix = fileName.replaceFirst("_spec.rb", ".rb");
            candidates.addAll(collectCandidates(project, nameWithoutSuffix, false));
          }
          if (TestUnitUtil.isTestUnitSupportEnabled(module) && fileName.endsWith("_test.rb")) {
            final String nameWithoutSuffix = fileName.replaceFirst("_test.rb", ".rb");
            candidates.addAll(collectCandidates(project, nameWithoutSuffix, false));
          }
          addClosestFiles(candidates, result, relativePathComponents, project);
        }
      }
    }

    return result.isEmpty() ? Collections.<PsiElement>emptyList() : result;
  }

  public boolean isTest(final PsiElement element) {
    for(AbstractRubyTestFinder testFinder : getTestFinders()) {
      if (testFinder.isApplicable(element) && testFinder.isTest(element)) {
        return true;
      }
    }

    // Used when no extension recognizes the element as a test: only the file name is checked
    // against the RSpec and Test::Unit naming rules.
    final VirtualFile vFile = findVirtualFile(element);
    //Not perfect. We may check is this file is the right test for current class/file
    return vFile != null && (RSpecUtil.isFileWithRSpecTestFileName(vFile) || TestUnitUtil.isFileWithValidTestUnitFileName(vFile, false));
  }

  @Nullable
  private VirtualFile findVirtualFile(final PsiElement element) {
    // The virtual file is null for PSI files with no file behind them, which callers treat as "no
    // file-based fallback".
    return element.getContainingFile().getVirtualFile();
  }

  private static AbstractRubyTestFinder[] getTestFinders() {
    return Extensions.getExtensions(AbstractRubyTestFinder.EP_NAME);
  }

  private void addClosestFiles(List<FileInfo> candidates, Collection<PsiElement> result, LinkedList<String> relativePathComponents, Project project) {
    // A minimum proximity of 0 means the best-scoring candidates are always kept; files that have
    // no PSI file are skipped.
    final List<VirtualFile> targetTestFiles = findFilesClosestToTarget(relativePathComponents, candidates, 0);

    final PsiManager psiManager = PsiManager.getInstance(project);
    for (VirtualFile vFile : targetTestFiles) {
      final PsiFile file = psiManager.findFile(vFile);
      if (file != null) {
        result.add(file);
      }
    }
  }

  /**
   * Tokens are pushed to the front and the last token (the file name) is left out, so
   * "/p/app/models/user.rb" yields [models, app, p], deepest directory first.
   */
  private LinkedList<String> getPathComponents(VirtualFile vFile) {
    final LinkedList<String> relativePathComponents = new LinkedList<String>();
    //add file path with out file name
    final StringTokenizer tok = new StringTokenizer(vFile.getPath(), "/", false);
    String last = null;
    while(tok.hasMoreTokens()) {
      final String token = tok.nextToken();
      if (tok.hasMoreTokens()) {
        relativePathComponents.addFirst(token);
      } else {
        //file name
        last = token;
      }
    }
    return relativePathComponents;
  }

  /**
   * Asks every file-name contributor for items with this name and keeps only PsiFile items, each
   * wrapped in a FileInfo that later scores path proximity.
   */
  public static List<FileInfo> collectCandidates(final Project project, final String fileName, final boolean includeNonProjectItems) {
    final List<FileInfo> candidates = new ArrayList<FileInfo>();
    for (final ChooseByNameContributor contrib : Extensions.getExtensions(ChooseByNameContributor.FILE_EP_NAME)) {
      for (final NavigationItem item : contrib.getItemsByName(fileName, fileName, project, includeNonProjectItems)) {
        if (item instanceof PsiFile) {
          final VirtualFile vfile = ((PsiFile) item).getVirtualFile();
          assert vfile != null;
          candidates.add(new FileInfo(vfile));
        }
      }
    }
    return candidates;
  }


  private List<VirtualFile> findFilesClosestToTarget(@NotNull List<String> pathComponents, List<FileInfo> candidates, int minProximity) {
    if (candidates.isEmpty()) {
      return Collections.emptyList();
    }

    // Every candidate is fed each of the target's directory names, deepest first, and FileInfo
    // updates its proximity score from them.
    for (String pathComponent : pathComponents) {
      for(FileInfo candidate: candidates) {
        candidate.processRelativePathComponent(pathComponent);
      }
    }

    int maxProximity = 0;
    for (FileInfo candidate: candidates) {
      int proximity = candidate.getProximity();
      if (proximity > maxProximity) {
        maxProximity = proximity;
      }
    }
    // Since maxProximity starts at 0 and minProximity is 0 here, this always holds, and all
    // candidates tied at the top score are returned. For example, scores 2, 2, 1 keep the two
    // files scoring 2, and all-zero scores keep every candidate.
    if (maxProximity >= minProximity) {
      List<VirtualFile> result = new ArrayList<VirtualFile>();
      for (FileInfo candidate: candidates) {
        if (candidate.getProximity() == maxProximity) {
          result.add(candidate.getFile());
        }
      }
      return result;
    }
    return Collections.emptyList();
  }
}
