package org.jetbrains.plugins.ruby.testing.testunit;

import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;

/**
 * Tells Test::Unit test cases apart: classes that derive from a TestCase class (Test::Unit's,
 * ActiveSupport's and the like, or another test case of the file), and their test methods. The
 * Ref arguments may hold the file's symbol tree; then superclasses and names are resolved through
 * it, else they are read from the text.
 */
public class RTestUnitUtil {
  @NonNls private static final String TEST_CASE_SUFFIX = "TestCase";
  @NonNls private static final String TEST_METHOD_PREFIX = "test";

  private RTestUnitUtil() {
  }

  public static boolean isClassUnitTestCase(@NotNull RClass rClass, @Nullable Ref fileSymbolTreeRef) {
    return isTestCase(rClass, tree(fileSymbolTreeRef), new HashSet<RClass>());
  }

  private static boolean isTestCase(RClass rClass, @Nullable FileSymbolTree tree, Set<RClass> visited) {
    if (!visited.add(rClass)) {
      return false;
    }
    final Object superClass = rClass.getSuperClassValue();
    if (!(superClass instanceof RStubName)) {
      return false;
    }
    if (((RStubName)superClass).getBaseName().endsWith(TEST_CASE_SUFFIX)) {
      return true;
    }
    final List<RClass> supers = new ArrayList<RClass>(tree != null ? rClass.resolveSuperClass(tree) : new HashSet<RClass>());
    if (tree == null && rClass.getContainingFile() instanceof RFile) {
      for (RClass other : collectClasses(rClass.getContainingFile())) {
        if (superClass.toString().equals(other.getFullName()) || ((RStubName)superClass).getBaseName().equals(other.getName())) {
          supers.add(other);
        }
      }
    }
    for (RClass superRClass : supers) {
      if (isTestCase(superRClass, tree, visited)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The name the test runner knows the class by: its modules and classes from the top down, e.g.
   * Outer::AddTest; null when it is defined where no constant path reaches it (in a method or
   * block).
   */
  @Nullable
  public static String getRuntimeQualifiedNameInRubyTestMode(@NotNull RClass rClass, @Nullable Ref fileSymbolTreeRef) {
    final FileSymbolTree tree = tree(fileSymbolTreeRef);
    if (tree != null) {
      return rClass.getQualifiedName(tree);
    }
    final StringBuilder name = new StringBuilder(rClass.getFullName());
    for (RContainer container = rClass.getParentContainer(); container != null && !(container instanceof RFile); container = container.getParentContainer()) {
      if (!(container instanceof RClass || container instanceof RModule)) {
        return null;
      }
      name.insert(0, container.getFullName() + "::");
    }
    return name.toString();
  }

  /** A test method: its name starts with "test" and it is not defined on self. */
  public static boolean hasValidTestNameAndNotSingleton(@NotNull RMethod method) {
    return !(method instanceof RSingletonMethod) && method.getName() != null && method.getName().startsWith(TEST_METHOD_PREFIX);
  }

  public static boolean containsTestCases(@NotNull RFile file) {
    for (RClass rClass : collectClasses(file)) {
      if (isClassUnitTestCase(rClass, null)) {
        return true;
      }
    }
    return false;
  }

  /** Whether the file has test cases other than the class. */
  public static boolean checkForAnotherTestCases(@NotNull RClass rClass, @NotNull RFile file) {
    for (RClass other : collectClasses(file)) {
      if (other != rClass && isClassUnitTestCase(other, null)) {
        return true;
      }
    }
    return false;
  }

  private static List<RClass> collectClasses(PsiFile file) {
    final List<RClass> result = new ArrayList<RClass>();
    PsiTreeUtil.processElements(file, new PsiElementProcessor() {
      public boolean execute(PsiElement element) {
        if (element instanceof RClass) {
          result.add((RClass)element);
        }
        return true;
      }
    });
    return result;
  }

  @Nullable
  private static FileSymbolTree tree(@Nullable Ref ref) {
    return ref != null && ref.get() instanceof FileSymbolTree ? (FileSymbolTree)ref.get() : null;
  }
}
