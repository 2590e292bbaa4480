/*
 * Resolves test locations given under the "ruby_qn" protocol into PSI locations. getLocation
 * splits the location data into a qualified class name and an optional member name, then looks up
 * class and module stubs by the class's short name. It passes each class, at most one per file, to
 * addLocationsForClass. That method finds the class symbol in the file's symbol tree and resolves
 * the member as an instance method, then as a Test::Unit closure, then as a Shoulda closure. If
 * none of these is found it uses the class's own declarations. Every match is appended to one
 * result list shared across files.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.testIntegration.TestLocationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyProjectAndLibrariesScope;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class RubyQualifiedNameUrlProvider implements TestLocationProvider {
  private static final Logger log = Logger.getInstance(RubyQualifiedNameUrlProvider.class.getName());

  /**
   * Any other protocol id makes getLocation return an empty list at once.
   */
  @NonNls public static final String RUBY_QUALIF_NAME_PROTOCOL_ID = "ruby_qn";

  @NotNull
  public List<Location> getLocation(@NotNull final String protocolId, @NotNull final String locationData, final Project project) {
    if (!RUBY_QUALIF_NAME_PROTOCOL_ID.equals(protocolId)) {
      return Collections.emptyList();
    }
    // Only the first dot splits, so "Foo.test_a.b" gives class "Foo" and member "test_a.b". With
    // no dot the member stays null and only the class is located.
    final int indexOfFirstDot = locationData.indexOf('.');
    final String qualifiedName;
    final String memberName;
    if (indexOfFirstDot == -1) {
      qualifiedName = locationData;
      memberName = null;
    } else {
      qualifiedName = locationData.substring(0, indexOfFirstDot);
      memberName = locationData.substring(indexOfFirstDot + 1);
    }
    List<String> path = SymbolUtil.qualifiedNameToPath(qualifiedName);
    if (path.isEmpty()) {
      return Collections.emptyList();
    }
    // The index is keyed by this last segment only, so same-named classes from other namespaces
    // are also found. addLocationsForClass later drops them by matching the full path.
    final String className = path.get(path.size() - 1);
    String absClassName = SymbolUtil.getFullyQualifiedNameByPath(path);
    final List<Location> result = new ArrayList<Location>();
    if (className == null) {
      return Collections.emptyList();
    }
    assert absClassName != null;
    final Collection<RContainer> containers = findContainersByName(project, className);
    final Set<PsiFile> processedFiles = new HashSet<PsiFile>();
    for (final RContainer container : containers) {
      ProgressManager.checkCanceled();
      // Modules come back from the same index and are skipped, since only classes can hold the
      // tests.
      if (!(container instanceof RClass)) {
        continue;
      }
      // Locations are collected per file, so each file is handled once.
      if (!processedFiles.add(container.getContainingFile())) {
        continue;
      }
      addLocationsForClass(project, container, absClassName, memberName, result);
    }
    return result;
  }

  /**
   * Appends to result the locations in one container's file: the class itself, its matching
   * method, or a single test closure. It adds nothing when the file has no symbol tree or no class
   * at the full path.
   */
  private static void addLocationsForClass(final Project project,
                                           RContainer container,
                                           @NotNull final String absClassName,
                                           @Nullable final String memberName,
                                           final List<Location> result) {
    final FileSymbolTree fileSymbolTree = container.getFileSymbolTree();
    if (fileSymbolTree != null) {
      // The lookup uses the full path, not the short name, so a namespaced class with the same
      // short name in this file does not match.
      final Symbol classSymbol = fileSymbolTree.findSymbol(Type.CLASS, SymbolUtil.qualifiedNameToPath(absClassName));
      if (classSymbol != null) {
        Symbol resSymbol = classSymbol;
        if (memberName != null) {
          final Symbol methodSymbol = findTestMethodSymbol(fileSymbolTree, classSymbol, memberName);
          if (methodSymbol != null) {
            resSymbol = methodSymbol;
          } else {
            // lets try test unit heuristic rules for test methods
            final PsiElement rc = classSymbol.getLastDeclaration(fileSymbolTree);
            if (rc instanceof RClass) {
              final RPsiElement closure = TestUnitUtil.findValidTestClosure(memberName, (RClass)rc, true);
              if (closure != null) {
                result.add(PsiLocation.fromPsiElement(project, closure));
                return;
              }
              //check shoulda
              final RPsiElement shoulda = ShouldaUtil.findValidTestClosure(memberName, (RClass)rc, false, true);
              if (shoulda != null) {
                result.add(PsiLocation.fromPsiElement(project, shoulda));
                return;
              }
            }
          }
        }
        // resSymbol is the method symbol when one was found, otherwise the class symbol. A class
        // reopened several times in one file yields one location per declaration.
        final List<PsiElement> declarations = resSymbol.getAllDeclarations(fileSymbolTree);
        for (PsiElement declaration : declarations) {
          result.add(PsiLocation.fromPsiElement(project, declaration));
        }
      }
    }
  }

  @Nullable
  private static Symbol findTestMethodSymbol(final FileSymbolTree fileSymbolTree, @NotNull final Symbol classSymbol, @NotNull final String memberName) {
    // Only instance methods in instance context are matched, because test methods run on test case
    // instances.
    return SymbolUtil.findSymbol(fileSymbolTree, classSymbol, memberName, false, Type.INSTANCE_METHOD.asSet(), Context.INSTANCE);
  }

  private static Collection<RContainer> findContainersByName(final Project project, final String className) {
    final RubyProjectAndLibrariesScope projectAndLibrarySearchScope = new RubyProjectAndLibrariesScope(project);
    // Searches project and library sources, so test classes from libraries resolve as well.
    return StubIndex.getInstance().get(RubyClassModuleNameIndex.KEY, className, project, projectAndLibrarySearchScope);
  }
}
