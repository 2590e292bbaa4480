/*
 * Answers test/spec questions. It finds the specrb runner of the gem, tells whether a Ruby file is
 * a test/spec file, and checks whether an element lies in a specify/it scope. It also builds the
 * example name around an element. The method tables split resolved calls into group calls
 * (context, describe, nested context) and example calls (specify, it). The arrays feed
 * BddTestsUtil and the sets feed RubyPsiInterpreter. determineCurrentExampleName walks the
 * gathered group names backwards because they arrive innermost first.
 */
package org.jetbrains.plugins.ruby.testing.testspec;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.HashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.testing.BddTestsUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

/**
 * test/spec support: the gem's runner script, test/spec files (Test::Unit file names that load
 * Test::Spec) and the context/specify names around an element.
 */
public class TestSpecUtil {
  @NonNls public static final String TEST_SPEC_GEM_NAME = "test-spec";
  @NonNls public static final String TEST_SPEC_RUNNER = "specrb";

  @NonNls private static final String CONTEXT_METHOD = "Kernel.context";
  @NonNls private static final String DESCRIBE_METHOD = "Kernel.describe";
  /**
   * A top-level context resolves to Kernel, while a context nested inside a spec resolves to
   * Test::Spec::TestCase::ClassMethods, so both forms count as groups.
   */
  @NonNls private static final String NESTED_CONTEXT_METHOD = "Test::Spec::TestCase::ClassMethods.context";
  @NonNls private static final String SPECIFY_METHOD = "Test::Spec::TestCase::ClassMethods.specify";
  @NonNls private static final String IT_METHOD = "Test::Spec::TestCase::ClassMethods.it";

  private static final String[] EXAMPLE_METHOD_CALLS = {SPECIFY_METHOD, IT_METHOD};
  private static final String[] GROUP_METHOD_CALLS = {CONTEXT_METHOD, DESCRIBE_METHOD, NESTED_CONTEXT_METHOD};
  /**
   * These are the same names as the arrays, in the set form that isInResolvableCallScope takes.
   */
  private static final HashSet<String> EXAMPLE_SCOPE_CALL_SET = new HashSet<String>(Arrays.asList(EXAMPLE_METHOD_CALLS));
  private static final HashSet<String> GROUP_SCOPE_CALL_SET = new HashSet<String>(Arrays.asList(GROUP_METHOD_CALLS));

  private TestSpecUtil() {
  }

  /** The test/spec gem's runner script of the given SDK, else of the module's Ruby SDK; null if not installed. */
  @Nullable
  public static String determineRunnerPath(@Nullable Module module, @Nullable Sdk sdk) {
    // An explicit sdk wins, and the module's Ruby SDK is used only when sdk is null; with both
    // null the result is null. The module is still passed to GemUtil when sdk was given.
    final Sdk resolvedSdk = sdk != null ? sdk : (module != null ? RubySdkType.findRubySdkForModule(module) : null);
    if (resolvedSdk == null) return null;
    return GemUtil.getGemExecutableRubyScriptPath(module, resolvedSdk, TEST_SPEC_GEM_NAME, TEST_SPEC_RUNNER);
  }

  /** A Test::Unit test file name whose symbols (the given tree, else the file's own) hold the Test::Spec module. */
  public static boolean isTestSpecTestFile(@NotNull RFile file, @Nullable FileSymbolTree symbolTree, @Nullable Module module) {
    // The file-name check comes first, so a file not named like a Test::Unit test is rejected
    // without touching a symbol tree.
    if (!TestUnitUtil.isFileWithValidTestUnitFileName(file.getVirtualFile())) return false;
    final FileSymbolTree tree = symbolTree != null ? symbolTree : file.getFileSymbolTree();
    // Looks for the module path Test then Spec; a null tree means false.
    return tree != null && tree.findSymbol(Type.MODULE, "Test", "Spec") != null;
  }

  public static boolean isInExampleScope(@NotNull PsiElement element) {
    // The example calls are the scope sought, and the group calls are passed as the second set.
    return RubyPsiInterpreter.isInResolvableCallScope(element, EXAMPLE_SCOPE_CALL_SET, GROUP_SCOPE_CALL_SET);
  }

  /** The context names from outermost to innermost and the specify name, joined by spaces; null outside Ruby code. */
  @Nullable
  public static String determineCurrentExampleName(@NotNull PsiElement anchor) {
    final List<String> nameList = new ArrayList<String>();
    final Ref<String> exampleName = new Ref<String>();
    // If the gatherer reports failure, there is no name at all, so the method returns null.
    if (!BddTestsUtil.gatherGroupsAndExampleNames(anchor, EXAMPLE_METHOD_CALLS, GROUP_METHOD_CALLS, nameList, exampleName, false)) {
      return null;
    }
    final StringBuilder buf = new StringBuilder();
    // For example, nameList ["when empty", "Stack"] with example "is empty" gives "Stack when
    // empty is empty".
    for (int i = nameList.size() - 1; i >= 0; --i) {
      if (buf.length() != 0) buf.append(' ');
      buf.append(nameList.get(i));
    }
    // With no specify/it around the anchor, only the context names are returned; with neither, the
    // result is an empty string, not null.
    if (exampleName.get() != null) {
      if (buf.length() != 0) buf.append(' ');
      buf.append(exampleName.get());
    }
    return buf.toString();
  }
}
