/*
 * Recognizes RSpec use in a Ruby project and in its source. It decides whether a module has the
 * RSpec gem or Rails plugin, whether a file is a spec by its name and the symbols it loads, and
 * where the spec runner script lives. A second group of methods sorts Ruby call nodes by command
 * name into fixed name sets (groups, examples, disabled examples, before/after hooks, shared
 * groups) and walks group bodies to collect nested groups and examples. Scope queries pass either
 * the fully qualified method sets or the plain name sets to RubyPsiInterpreter, and
 * determineCurrentExampleName joins the names BddTestsUtil gathers into one example title.
 */
package org.jetbrains.plugins.ruby.rspec;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.StringBuilderSpinAllocator;
import com.intellij.util.containers.HashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.testing.BddTestsUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class RSpecUtil {
  private static final Logger LOG = Logger.getInstance(RSpecUtil.class.getName());

  /**
   * The gem is looked up under this name with the spec runner first; the rspec-core gem and its
   * rspec runner below are tried only when that lookup yields nothing.
   */
  @NonNls public static final String RSPEC_GEM_NAME = "rspec";
  @NonNls public static final String[] RSPEC_GEM_NAMES = {RSPEC_GEM_NAME};
  @NonNls public static final String RSPEC_GEM_EXECUTABLE = "spec";
  /** RSpec 2 and later: the runner is rspec, of the rspec-core gem. */
  @NonNls private static final String RSPEC_CORE_GEM_NAME = "rspec-core";
  @NonNls private static final String RSPEC_CORE_GEM_EXECUTABLE = "rspec";

  @NonNls public static final String RSPEC_RAILS_GEM_NAME = "rspec-rails";
  @NonNls public static final String[] RSPEC_RAILS_GEM_NAMES = {RSPEC_RAILS_GEM_NAME};
  @NonNls public static final String RSPEC_PLUGIN_NAME = "rspec";
  @NonNls public static final String RSPEC_RAILS_PLUGIN_NAME = "rspec-rails";
  @NonNls private static final String RSPEC_ON_RAILS_PLUGIN_MARKER = "rspec_on_rails";

  @NonNls public static final String SVN_PATH_SEPARATOR = "/";
  @NonNls public static final String RSPEC_HOME_PAGE_URL = "http://rspec.rubyforge.org";

  @NonNls public static final String SPECS_FOLDER = "spec";

  @NonNls public static final String COLOURED_COMMAND_LINE_ARG = "-c";
  @NonNls public static final String DRB_CMDLINE_OPTION = "--drb";
  @NonNls public static final String WIN_32_CONSOLE_GEM = "win32console";

  @NonNls private static final String SPEC_FILE_SUFFIX = "_spec.rb";

  @NonNls public static final String CONTROLLER_GENERATOR_NAME = "rspec_controller";
  @NonNls public static final String SCAFFOLD_GENERATOR_NAME = "rspec_scaffold";
  @NonNls public static final String MODEL_GENERATOR_NAME = "rspec_model";
  @NonNls public static final String RSPEC_INIT_GENERATOR_NAME = "rspec";

  @NonNls private static final String EXAMPLE_METHOD_SPEC = "Spec::Example::ExampleGroupMethods.example";
  @NonNls private static final String XEXAMPLE_METHOD_SPEC = "Spec::Example::ExampleGroupMethods.xexample";
  @NonNls private static final String DSL_DESCRIBE_METHOD_SPEC = "Spec::DSL::Main.describe";
  @NonNls private static final String EXTENSIONS_DESCRIBE_METHOD_SPEC = "Spec::Extensions::Main.describe";
  @NonNls private static final String EXAMPLE_GROUP_DESCRIBE_METHOD_SPEC = "Spec::Example::ExampleGroupMethods.describe";
  @NonNls private static final String IT_METHOD_SPEC = "Spec::Example::ExampleGroupMethods.it";
  @NonNls private static final String XIT_METHOD_SPEC = "Spec::Example::ExampleGroupMethods.xit";
  @NonNls private static final String SHARE_EXAMPLES_FOR_METHOD_SPEC = "Spec::DSL::Main.share_examples_for";
  @NonNls private static final String SHARE_AS_METHOD_SPEC = "Spec::DSL::Main.share_as";

  /**
   * Plain command names compared with RubyPsiUtil.getCommandName of a call, so a receiver or
   * module prefix plays no part in the match.
   */
  @NonNls private static final Set<String> EXAMPLE_GROUP_NAMES = new HashSet<String>(Arrays.asList("describe", "context"));
  @NonNls private static final Set<String> EXAMPLE_NAMES = new HashSet<String>(Arrays.asList("it", "example", "specify"));
  @NonNls private static final Set<String> DISABLED_EXAMPLE_NAMES = new HashSet<String>(Arrays.asList("xit", "xexample", "xspecify"));
  @NonNls private static final Set<String> BEFORE_AFTER_NAMES = new HashSet<String>(
          Arrays.asList("before", "after", "setup", "teardown", "append_before", "prepend_after"));
  @NonNls private static final Set<String> SHARED_EXAMPLE_GROUP_NAMES = new HashSet<String>(
          Arrays.asList("shared_examples_for", "share_examples_for", "share_as")
  );
  @NonNls private static final Set<String> SHARED_GROUP_REF_NAMES = new HashSet<String>(
          Arrays.asList("it_should_behave_like")
  );
  /**
   * Group scope names are a copy of the group names, while the example scope set is filled in the
   * static block below.
   */
  @NonNls private static final Set<String> EXAMPLE_GROUP_SCOPE_NAMES = new HashSet<String>(EXAMPLE_GROUP_NAMES);
  @NonNls private static final Set<String> EXAMPLE_SCOPE_NAMES = new HashSet<String>();
  static {
    EXAMPLE_SCOPE_NAMES.addAll(EXAMPLE_NAMES);
    EXAMPLE_SCOPE_NAMES.addAll(DISABLED_EXAMPLE_NAMES);
    EXAMPLE_SCOPE_NAMES.addAll(BEFORE_AFTER_NAMES);
  }

  /**
   * Parts of a qualified class name searched for in a file's symbol tree; finding it is what
   * counts as RSpec being loaded for that file.
   */
  public static final String[] RSPEC_SUPPORT_MARKER =
          new String[]{"Spec", "Example", "ExampleGroup"};
  /**
   * Module path that, together with the core marker, shows the Test::Unit integration is loaded.
   */
  public static final String[] TUNIT_RSPEC_SUPPORT_MARKER =
          new String[]{"Spec", "Test", "Unit"};
  /**
   * Module path whose presence shows the Rails extension of RSpec is loaded.
   */
  public static final String[] RSPEC_RAILS_SUPPORT_MARKER =
          new String[]{"Spec", "Rails", "Example"};

  /**
   * A name starting with whitespace, a dot or '#' is glued to the previous name with no space, so
   * "User" then "#save" gives "User#save".
   */
  private static final Pattern LEADING_SEPARATOR_PATTERN = Pattern.compile("^(\\s|\\.|#)");

  private RSpecUtil() {
  }

  @NotNull
  public static String getRailsSpecFolderPathOrUrl(@NotNull final String railsAppPath) {
    // For "/app" this gives "/app/spec"; the separator is always a forward slash.
    return railsAppPath + '/' + SPECS_FOLDER;
  }

  public static boolean isRSpecScriptSupportInstalledInRailsProject(@NotNull final String railsAppPath) {
    // Reduces to whether the Rails script lookup for "spec" returns a path.
    return getRailsSpecScriptExecutablePath(railsAppPath) != null;
  }

  public static boolean isRSpecSupportEnabled(@NotNull final Module module) {
    return GemUtil.isGemOrRailsPluginSupportEnabled(module, RSPEC_GEM_NAMES, RSPEC_PLUGIN_NAMES);
  }

  public static boolean isRSpecRailsSupportEnabled(@NotNull final Module module) {
    // Without Rails support the gem and plugin lists are never consulted.
    if (!RailsFacetUtil.hasRailsSupport(module)) return false;
    return GemUtil.isGemOrRailsPluginSupportEnabled(module, RSPEC_RAILS_GEM_NAMES, RSPEC_RAILS_PLUGIN_NAMES);
  }

  public static boolean isRSpecTestFile(@Nullable VirtualFile file, @NotNull final FileSymbolTree symbolTree) {
    // The name check runs first and is cheap; the symbol tree is only searched for names ending in
    // "_spec.rb".
    if (!isFileWithRSpecTestFileName(file)) return false;

    return hasRSpecSupport(symbolTree);
  }

  public static boolean isTestUnitWithRSpecFile(@Nullable VirtualFile file, @NotNull final FileSymbolTree symbolTree) {
    if (!TestUnitUtil.isFileWithValidTestUnitFileName(file)) return false;
    return isTestUnitWithRSpecSupportLoaded(symbolTree);
  }

  public static boolean isTestUnitWithRSpecSupportLoaded(@NotNull final FileSymbolTree symbolTree) {
    // Needs both the core class marker and the Test::Unit module marker; either one alone gives
    // false.
    return hasRSpecSupport(symbolTree) && symbolTree.findSymbol(Type.MODULE, TUNIT_RSPEC_SUPPORT_MARKER) != null;
  }

  public static boolean isRSpecRailsTestFile(@Nullable final VirtualFile file, @NotNull final FileSymbolTree symbolTree) {
    if (!isFileWithRSpecTestFileName(file)) return false;

    return hasRSpecRailsSupport(symbolTree);
  }

  public static boolean isFileWithRSpecTestFileName(@Nullable VirtualFile file) {
    // Null input and directories give false, so "user_spec.rb" passes while a folder called
    // "x_spec.rb" does not.
    return file != null && !file.isDirectory() && file.getName().endsWith(SPEC_FILE_SUFFIX);
  }

  @Nullable
  public static String determinePreferredSpecExecutablePath(@Nullable Module module, @Nullable Sdk sdk) {
    // Try to get script from Rails application
    if (module != null && RailsFacetUtil.hasRailsSupport(module)) {
      final String railsAppHomeDirPathUrl = RailsFacetUtil.getRailsAppHomeDirPathUrl(module);
      // Relies on a module with Rails support always having an app home directory.
      assert railsAppHomeDirPathUrl != null;

      // A spec script inside the Rails application wins over any gem, even when an SDK was passed
      // in.
      final String railsSpecPath = getRailsSpecScriptExecutablePath(railsAppHomeDirPathUrl);
      if (railsSpecPath != null) return railsSpecPath;
    }

    // Try to get script from SDK
    final Sdk resolvedSdk = sdk == null ? (module != null ? RubySdkType.findRubySdkForModule(module) : null) : sdk;
    if (resolvedSdk != null) {
      // try to get script from RSpec gem
      return getRSpecGemExecutablePath(module, resolvedSdk);
    }

    // we didn't find out where is the spec executable
    return null;
  }

  @Nullable
  public static String determineCurrentExampleName(@NotNull PsiElement anchor) {
    List<String> nameList = new ArrayList<String>();
    Ref<String> disambiguation = new Ref<String>();
    // Fills nameList and disambiguation from the element's enclosing example and groups; when
    // nothing matches, the method returns null instead of an empty name.
    if (!BddTestsUtil.gatherGroupsAndExampleNames(anchor, EXAMPLE_METHOD_CALLS, GROUP_METHOD_CALLS, nameList, disambiguation, false))
      return null;

    StringBuilder nameBuf = StringBuilderSpinAllocator.alloc();
    try {
      // Joins from the last list entry to the first, so the list ["should save", "User"] yields
      // "User should save".
      for (int i = nameList.size() - 1; i >= 0; --i) {
        final String nameInList = nameList.get(i);

        // No space is added before the first name, nor before a name the leading-separator pattern
        // matches.
        if (nameBuf.length() != 0 && !LEADING_SEPARATOR_PATTERN.matcher(nameInList).find()) nameBuf.append(' ');
        nameBuf.append(nameInList);
      }
      // The disambiguation text goes at the very end after one space, and only when one was set.
      if (disambiguation.get() != null) nameBuf.append(' ').append(disambiguation);
      return nameBuf.toString();

    }
    finally {
      // The buffer goes back to the spin allocator even on exceptions; the result string is built
      // before this, so nothing keeps a reference to the buffer.
      StringBuilderSpinAllocator.dispose(nameBuf);
    }
  }


  public static boolean isInExampleScope(@NotNull PsiElement element) {
    // The example call set is passed first and the group set second; isInExampleGroupScope swaps
    // the two roles.
    return (RubyPsiInterpreter.isInResolvableCallScope(element, EXAMPLE_SCOPE_CALL_SET, GROUP_SCOPE_CALL_SET));
  }

  public static boolean isInExampleGroupScope(@NotNull PsiElement element) {
    return RubyPsiInterpreter.isInResolvableCallScope(element, GROUP_SCOPE_CALL_SET, EXAMPLE_SCOPE_CALL_SET);
  }

  public static boolean isExampleGroupCall(@NotNull final RPossibleCall rCall) {
    // Only calls with a block count as groups, so a bare describe with no block is not one.
    if (!(rCall instanceof RBlockCall)) return false;
    final String fQName = RubyPsiUtil.getCommandName(rCall);
    return fQName != null && EXAMPLE_GROUP_NAMES.contains(fQName);
  }

  /**
   * No block is needed here, and disabled names such as xit count as examples too.
   */
  public static boolean isExampleCall(@NotNull final RPossibleCall rCall) {
    final String commandName = RubyPsiUtil.getCommandName(rCall);
    return (commandName != null && (EXAMPLE_NAMES.contains(commandName) || DISABLED_EXAMPLE_NAMES.contains(commandName)));
  }

  public static boolean isDisabledExampleCall(@NotNull final RPossibleCall rCall) {
    final String commandName = RubyPsiUtil.getCommandName(rCall);
    return (commandName != null && DISABLED_EXAMPLE_NAMES.contains(commandName));
  }

  public static boolean isExampleBeforeAfterCall(@NotNull final RPossibleCall rCall) {
    if (!(rCall instanceof RBlockCall)) return false;
    final String fQName = RubyPsiUtil.getCommandName(rCall);
    return fQName != null && BEFORE_AFTER_NAMES.contains(fQName);
  }

  public static boolean isSharedExampleGroup(@NotNull final RPossibleCall rCall) {
    if (!(rCall instanceof RBlockCall)) return false;
    final String fQName = RubyPsiUtil.getCommandName(rCall);
    return fQName != null && SHARED_EXAMPLE_GROUP_NAMES.contains(fQName);
  }

  public static boolean isSharedGroupRef(@NotNull final RPossibleCall rCall) {
    final String fQName = RubyPsiUtil.getCommandName(rCall);
    return fQName != null && SHARED_GROUP_REF_NAMES.contains(fQName);
  }

  public static boolean isPendingExampleCall(@NotNull final RPossibleCall rCall) {
    // Disabled examples are never reported as pending even when their body calls pending.
    if (!isExampleCall(rCall) || isDisabledExampleCall(rCall)) return false;
    RBlockCall blockCall;
    if (rCall instanceof RBlockCall) blockCall = (RBlockCall)rCall;
    else {
      // For a call written without a block literal, the attached block call is looked up through
      // the navigator.
      blockCall = RBlockCallNavigator.getByCall(rCall);
    }
    // An example with no block at all is treated as pending.
    if (blockCall == null) return true;

    // Only direct statements of the block body are checked, so a pending call nested inside an if
    // or another block is not seen.
    for (PsiElement elem : blockCall.getBlock().getCompoundStatement().getChildren()) {
      if (elem instanceof RBlockCall) {
        final RBlockCall childBlockCall = (RBlockCall)elem;

        final String commandName = RubyPsiUtil.getCommandName(childBlockCall);
        // pending may appear as a block call, a plain call, or a bare identifier; each of the
        // three branches compares it against the same name.
        if (PENDING_COMMAND_NAME.equals(commandName)) return true;
      } else if (elem instanceof RCall) {
        final RCall childCall = (RCall)elem;

        final String commandName = childCall.getCommand();
        if (PENDING_COMMAND_NAME.equals(commandName)) return true;
      } else if (elem instanceof RIdentifier) {
        if (PENDING_COMMAND_NAME.equals(elem.getText())) return true;
      }
    }

    return false;
  }

  @NotNull
  public static List<RPsiElement> collectAllExamplesFrom(@NotNull RPsiElement groupCall) {
    final List<RPsiElement> examples = new ArrayList<RPsiElement>();
    collectAllExamplesRecursively(groupCall, examples);
    // With no examples the shared immutable empty list is returned, so callers must not add to the
    // result.
    return examples.size() > 0 ? examples : Collections.<RPsiElement>emptyList();
  }

  @Nullable
  private static String getRSpecGemExecutablePath(@Nullable Module module, @NotNull Sdk sdk) {
    final String spec = GemUtil.getGemExecutableRubyScriptPath(module, sdk, RSPEC_GEM_NAME, RSPEC_GEM_EXECUTABLE);
    // The second lookup happens only when the first returns null.
    return spec != null ? spec : GemUtil.getGemExecutableRubyScriptPath(module, sdk, RSPEC_CORE_GEM_NAME, RSPEC_CORE_GEM_EXECUTABLE);
  }

  @Nullable
  private static String getRailsSpecScriptExecutablePath(@NotNull String railsAppPath) {
    return RailsUtil.getRailsScriptExecutablePath(railsAppPath, "spec");
  }

  private static boolean hasRSpecSupport(final FileSymbolTree symbolTree) {
    return symbolTree.findSymbol(Type.CLASS, RSPEC_SUPPORT_MARKER) != null;
  }

  private static boolean hasRSpecRailsSupport(final FileSymbolTree symbolTree) {
    return symbolTree.findSymbol(Type.MODULE, RSPEC_RAILS_SUPPORT_MARKER) != null;
  }

  /**
   * Sorts the direct children of one group into nested groups and examples, appending to both
   * lists the caller owns. A node that is neither a block-call group nor a container adds nothing.
   */
  public static void collectChildren(final RPsiElement rCall,
                                     final List<RPsiElement> nestedExampleGroups, final List<RPsiElement> examples,
                                     final boolean includeSetupCalls) {
    if (rCall instanceof RBlockCall) {
      final RBlockCall exampleCall = (RBlockCall)rCall;
      // Shared example groups are walked like ordinary groups.
      if (isExampleGroupCall(exampleCall) || isSharedExampleGroup(exampleCall)) {
        for (PsiElement element : exampleCall.getBlock().getCompoundStatement().getChildren()) {
          if (element instanceof RPossibleCall) {
            RPossibleCall possibleCall = (RPossibleCall)element;
            // Group checks come first, so a child that is a group is never also listed as an
            // example.
            if (isExampleGroupCall(possibleCall) || isSharedExampleGroup(possibleCall)) nestedExampleGroups.add(possibleCall);
            else if (!includeSetupCalls && isExampleBeforeAfterCall(possibleCall)) examples.add(possibleCall);
            else if (isExampleCall(possibleCall) || isSharedGroupRef(possibleCall)) examples.add(possibleCall);
          } else if (element instanceof RContainer && !(element instanceof RObjectClass)) {
            nestedExampleGroups.add((RContainer)element);
          }
        }
      }
    } else if (rCall instanceof RContainer) {
      for (RPsiElement element : ((RContainer)rCall).getStatements()) {
        if (element instanceof RBlockCall) {
          if (isExampleGroupCall((RBlockCall)element) || isSharedExampleGroup((RBlockCall)element)) {
            nestedExampleGroups.add(element);
          }

        } else if (element instanceof RContainer && !(element instanceof RObjectClass)) {
          nestedExampleGroups.add((RContainer)element);
        }
      }
    }

  }

  /**
   * Walks groups depth first: each group's own examples are added before those of its nested
   * groups, so the list follows source order within each level.
   */
  private static void collectAllExamplesRecursively(@NotNull RPsiElement groupCall, List<RPsiElement> examples) {
    final List<RPsiElement> nestedExampleGroups = new ArrayList<RPsiElement>();
    // Passes true for includeSetupCalls, so the before/after branch is skipped and only example
    // calls and shared group references reach the list.
    collectChildren(groupCall, nestedExampleGroups, examples, true);

    for (RPsiElement childGroupCall : nestedExampleGroups)
      collectAllExamplesRecursively(childGroupCall, examples);
  }

  /**
   * Returns false without changes when the chosen variant, the Rails plugin or the gem, is already
   * enabled; otherwise the result of GemUtil.addGemSupport is returned.
   */
  public static boolean addRSpecSupport(final Module module, final boolean useRailsPlugin) {
    if (useRailsPlugin) {
      if (isRSpecRailsSupportEnabled(module)) return false;
    } else if (isRSpecSupportEnabled(module)) {
      return false;
    }
    return GemUtil.addGemSupport(module, useRailsPlugin, "rspec", RSpecUtil.RSPEC_RAILS_GEM_NAME, "1.2.7.1", "1.2.8");
  }

  /**
   * Fully qualified method names, unlike the plain name sets above, resolved by RubyPsiInterpreter
   * and BddTestsUtil.
   */
  private static final String[] EXAMPLE_METHOD_CALLS = new String[]{
          RSpecUtil.EXAMPLE_METHOD_SPEC, RSpecUtil.XEXAMPLE_METHOD_SPEC,
          RSpecUtil.IT_METHOD_SPEC, RSpecUtil.XIT_METHOD_SPEC};
  /**
   * Includes the shared group methods, so a shared group counts as an enclosing group when names
   * are gathered.
   */
  private static final String[] GROUP_METHOD_CALLS = new String[]{RSpecUtil.DSL_DESCRIBE_METHOD_SPEC,
          RSpecUtil.EXTENSIONS_DESCRIBE_METHOD_SPEC,
          RSpecUtil.EXAMPLE_GROUP_DESCRIBE_METHOD_SPEC,
          RSpecUtil.SHARE_EXAMPLES_FOR_METHOD_SPEC,
          RSpecUtil.SHARE_AS_METHOD_SPEC};

  private static final HashSet<String> EXAMPLE_SCOPE_CALL_SET = new HashSet<String>(Arrays.asList(EXAMPLE_METHOD_CALLS));
  /**
   * Unlike GROUP_METHOD_CALLS this leaves out the two shared group methods, so a shared group does
   * not count as group scope in the scope checks.
   */
  private static final HashSet<String> GROUP_SCOPE_CALL_SET =
          new HashSet<String>(Arrays.asList(DSL_DESCRIBE_METHOD_SPEC, EXTENSIONS_DESCRIBE_METHOD_SPEC, EXAMPLE_GROUP_DESCRIBE_METHOD_SPEC));

  @Nullable
  public static RPossibleCall getSimpleCoveringExampleOrBeforeAfterScope(@NotNull PsiElement element) {
    // Uses plain command names, so an example or hook is found without resolving the call to its
    // definition.
    return RubyPsiInterpreter.getSimpleCallScope(element, EXAMPLE_SCOPE_NAMES, EXAMPLE_GROUP_SCOPE_NAMES);
  }

  @Nullable
  public static RBlockCall getSimpleCoveringExampleGroupScope(@NotNull PsiElement element) {
    final RPossibleCall possibleCall = RubyPsiInterpreter.getSimpleCallScope(element, EXAMPLE_GROUP_SCOPE_NAMES, EXAMPLE_SCOPE_NAMES);
    if (possibleCall == null) return null;
    // A group call without a block gives null, in line with isExampleGroupCall, which also needs a
    // block.
    return (possibleCall instanceof RBlockCall) ? (RBlockCall)possibleCall : null;
  }

  @NonNls public static final String SPEC_SERVER_SCRIPT_NAME = "spec_server";

  @Nullable
  public static VirtualFile getRSpecLibFolder(Module module) {
    // Looks up the lib folder of the rspec gem or of a Rails plugin named rspec.
    return GemUtil.getGemOrRailsPluginLibDir(module, RSPEC_GEM_NAME, RSPEC_PLUGIN_NAMES);
  }

  /**
   * Declared below the methods that read it; that is fine because these arrays are only read
   * inside method bodies, which run after class setup.
   */
  @NonNls public static final String[] RSPEC_PLUGIN_NAMES = new String[] {RSPEC_PLUGIN_NAME};
  public static final String[] RSPEC_RAILS_PLUGIN_NAMES = {RSPEC_RAILS_PLUGIN_NAME, RSPEC_ON_RAILS_PLUGIN_MARKER};
  /**
   * Compared with the command name or bare identifier text in isPendingExampleCall.
   */
  private static final String PENDING_COMMAND_NAME = "pending";
}
