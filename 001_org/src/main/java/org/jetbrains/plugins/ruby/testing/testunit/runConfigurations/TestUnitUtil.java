/*
 * Static helpers that decide whether a Ruby file is a Test::Unit test, find test closures written
 * as `test` block calls in a class body, and derive a test method name from such a closure. A file
 * check combines a file-name rule with a lookup of the Test::Unit::TestCase class in the file's
 * symbol tree, while module checks consult the Ruby SDK and gem settings. Name derivation runs a
 * RubyPsiInterpreter over the call path to an element, with a callback that captures the first
 * argument of a matching test call. findValidTestClosure reuses that derivation to match a wanted
 * name against each closure collected from a class.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.HashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class TestUnitUtil {
  @NonNls
  static final String ACTIVE_SUPPORT_TEST_CLOSURE_FQN = "ActiveSupport::TestCase.test";
  @NonNls
  static final String ACTIVE_SUPPORT_TEST_CLOSURE_NEW_FQN = "ActiveSupport::Testing::Declarative.test";
  @NonNls
  static final String ACTIVE_SUPPORT_TEST_CLOSURE_SHORT_NAME = "test";

  /**
   * Holds only the two fully qualified names, so scope checks here count only calls that resolve
   * to the ActiveSupport declarations, never the bare short name.
   */
  private static final HashSet<String> ACTIVE_SUPPORT_TEST_CLOSURE_FQNS = new HashSet<String>(
    Arrays.asList(ACTIVE_SUPPORT_TEST_CLOSURE_FQN, ACTIVE_SUPPORT_TEST_CLOSURE_NEW_FQN)
  );

  @NonNls
  private static final Set<String> TEST_CLOSURE_SHORT_NAMES = new HashSet<String>(
    Arrays.asList(ACTIVE_SUPPORT_TEST_CLOSURE_SHORT_NAME)
  );

  public static final String TUNIT_TEST_FILE_PREFIX = "test_";

  private static final String TEST_UNIT_GEM_NAME = "test-unit";
  private static final String[] TEST_UNIT_GEM_NAMES = new String[]{TEST_UNIT_GEM_NAME};

  private TestUnitUtil() {
  }

  public static boolean isInActiveSupportTestClosureScope(@NotNull PsiElement element) {
    return RubyPsiInterpreter.isInResolvableCallScope(element, ACTIVE_SUPPORT_TEST_CLOSURE_FQNS, null);
  }

  /**
   * Both conditions must hold: a matching file name and a non-null symbol tree that defines
   * Test::Unit::TestCase, so a null tree yields false even for a well-named file.
   */
  public static boolean isTestUnitFile(@Nullable final VirtualFile file, @Nullable FileSymbolTree symbolTree) {
    if (!isFileWithValidTestUnitFileName(file)) {
      return false;
    }

    return (symbolTree != null) && isTestUnitSupportLoaded(symbolTree);
  }

  public static boolean isTestUnitSupportLoaded(@NotNull FileSymbolTree symbolTree) {
    return symbolTree.findSymbol(Type.CLASS, "Test", "Unit", "TestCase") != null;
  }

  @Nullable
  public static RBlockCall getSimpleCoveringTestClosure(@NotNull PsiElement element) {
    RPossibleCall scope = RubyPsiInterpreter.getSimpleCallScope(element, TEST_CLOSURE_SHORT_NAMES, null);
    // A covering `test` call without a block is rejected, and only block calls are returned.
    if (scope == null || !(scope instanceof RBlockCall)) {
      return null;
    }

    return (RBlockCall) scope;
  }

  @Nullable
  public static String determineCurrentTestNameByTestClosure(@NotNull PsiElement element, final boolean assumeActiveSupport) {
    // An element that is not a Ruby PSI element is mapped to its nearest Ruby ancestor, and if
    // there is none no name can be derived.
    final RPsiElement psiElement;
    if (element instanceof RPsiElement) {
      psiElement = (RPsiElement) element;
    } else {
      psiElement = PsiTreeUtil.getParentOfType(element, RPsiElement.class);
    }
    if (psiElement == null) {
      return null;
    }

    RubyPsiInterpreter interpreter = new RubyPsiInterpreter(assumeActiveSupport);

    // The anonymous callback cannot assign a local, so the name travels out through a Ref, and
    // each non-null evaluated name overwrites the previous one.
    final Ref<String> testNameRef = new Ref<String>();
    PsiCallable callable = new PsiCallable() {
      @Override
      public void processCall(RCallArguments arguments) {
        final String testName = arguments.evaluateArgument(0);
        if (testName != null) {
          // Runs of whitespace collapse to one underscore, for example `test "adds  two\tnumbers"`
          // becomes "test_adds_two_numbers".
          testNameRef.set(TUNIT_TEST_FILE_PREFIX + testName.replaceAll("\\s+", "_"));
        }
      }
    };

    String[] resolverCallNames;
    // With ActiveSupport assumed, a bare `test` call also triggers the callback, otherwise only
    // calls matching the two qualified names do.
    if (assumeActiveSupport) {
      resolverCallNames = new String[]{
        ACTIVE_SUPPORT_TEST_CLOSURE_FQN, ACTIVE_SUPPORT_TEST_CLOSURE_NEW_FQN,
        ACTIVE_SUPPORT_TEST_CLOSURE_SHORT_NAME
      };
    } else {
      resolverCallNames = new String[]{ACTIVE_SUPPORT_TEST_CLOSURE_FQN, ACTIVE_SUPPORT_TEST_CLOSURE_NEW_FQN};
    }
    interpreter.registerCallable(callable, resolverCallNames);
    // The Ref is read only after interpretation returns, and it stays null if no registered call
    // on the path yields an evaluable first argument.
    interpreter.interpretCallsTreePath(psiElement, psiElement.getFileSymbolTree(), null);

    return testNameRef.get();
  }

  public static boolean isTestClosureCall(@NotNull RPossibleCall possibleCall) {
    String name = RubyPsiUtil.getCommandName(possibleCall);
    // Matches by command name alone, without resolution, so any command named `test` counts.
    return (name != null) && (ACTIVE_SUPPORT_TEST_CLOSURE_SHORT_NAME.equals(name));
  }

  @Nullable
  public static RPsiElement findValidTestClosure(@NotNull String testName, @NotNull RClass rClass, boolean assumeActiveSupport) {
    // Each closure is interpreted again to get its name, and the first match in statement order
    // wins, or null if none matches.
    for (RPsiElement closure : collectAllTestClosuresFrom(rClass)) {
      String currentTestName = determineCurrentTestNameByTestClosure(closure, assumeActiveSupport);
      if (testName.equals(currentTestName)) {
        return closure;
      }
    }
    return null;
  }

  @NotNull
  public static List<RPsiElement> collectAllTestClosuresFrom(@NotNull RClass rClass) {
    List<RPsiElement> found = new ArrayList<RPsiElement>();
    collectTestClosures(rClass, found);
    // An empty result is the shared immutable empty list, so callers must not add to the returned
    // list.
    return (found.size() > 0 ? found : Collections.<RPsiElement>emptyList());
  }

  private static void collectTestClosures(RClass rClass, List<RPsiElement> found) {
    // Search for test closures only in direct statements of the class
    for (RPsiElement statement : rClass.getStatements()) {
      if (statement instanceof RPossibleCall) {
        RPossibleCall possibleCall = (RPossibleCall) statement;
        if (isTestClosureCall(possibleCall)) {
          found.add(statement);
        }
      }
    }
  }

  public static boolean isFileWithValidTestUnitFileName(@Nullable final VirtualFile file) {
    return isFileWithValidTestUnitFileName(file, true);
  }

  public static boolean isFileWithValidTestUnitFileName(@Nullable final VirtualFile file, boolean withPrefixV) {
    if (file == null || file.isDirectory()) {
      return false;
    }

    String filename = file.getName();
    // Names ending in "_test.rb" pass whatever the flag says, for example "user_test.rb" is true,
    // while "test_user.rb" is true only when withPrefixV is set.
    if (filename.endsWith("_test.rb")) {
      return true;
    }

    if (withPrefixV) {
      // The extension is compared exactly, so "test_user.RB" fails this branch.
      return filename.startsWith(TUNIT_TEST_FILE_PREFIX) && "rb".equals(file.getExtension());
    }

    return false;
  }

  public static boolean isTestUnitSupportEnabled(@NotNull final Module module) {
    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    return isTestUnitSupportEnabled(module, sdk);
  }

  public static boolean isTestUnitSupportEnabled(Module module, Sdk sdk) {
    // Support is assumed when no SDK is found or the SDK is Ruby 1.8, otherwise the test-unit gem
    // or Rails plugin must be enabled for the module.
    return (sdk == null) || RubySdkType.isRuby18(sdk) ||
      GemUtil.isGemOrRailsPluginSupportEnabled(module, TEST_UNIT_GEM_NAMES, new String[0]);
  }
}
