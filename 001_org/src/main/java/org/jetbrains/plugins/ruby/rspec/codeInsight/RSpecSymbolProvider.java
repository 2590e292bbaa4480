/*
 * Supplies RSpec-specific symbol resolution for Ruby code insight: for an element inside an RSpec
 * file, or a Test::Unit file with RSpec support, it picks an access context and the class symbol
 * that acts as scope for examples and example groups, and it adds implicit module includes to the
 * file's symbol tree. getAccessContext and determineScopeContext both first check
 * shouldUseRSpecSupportFor and then look for the nearest covering example, before/after block or
 * group block. determineScopeContext hands the group block to findCorrespondingExampleGroup. That
 * method chooses a Test::Unit, Rails-typed, ActiveSupport or plain example group class from the
 * enclosing class, the file's place under the spec root, a :type option or the directory name. The
 * only shared state is the static path tables, built once in the static initializer.
 */
package org.jetbrains.plugins.ruby.rspec.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsSymbolProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.SymbolProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProviderBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SyntheticMixingSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public class RSpecSymbolProvider extends RubySymbolProviderBase {

  /**
   * Module and class paths as segment lists for tree.findSymbol; for example this one resolves
   * Spec::Example::ExampleMethods.
   */
  private static final List<String> exampleMethodsPath = Arrays.asList("Spec", "Example", "ExampleMethods");
  private static final List<String> exampleGroupPath = Arrays.asList("Spec", "Example", "ExampleGroup");
  private static final List<String> testUnitCasePath = Arrays.asList("Test", "Unit", "TestCase");
  private static final List<String> activeSupportTestCasePath = Arrays.asList("ActiveSupport", "TestCase");

  /**
   * Maps a Rails group type, taken from a :type option or a singularized spec subdirectory name,
   * to its example group class path; a type not listed here makes get return null.
   */
  private static final Map<String, List<String>> exampleGroupByType = new HashMap<String, List<String>>();

  public static final String HELPER_EXAMPLE_GROUP = "HelperExampleGroup";

  /**
   * Kept as arrays for the varargs-style lookups and SymbolProviderUtil.findAndIncludeModule calls
   * in appendImplicitSymbolsDependencies.
   */
  private static final String[] rrMethodsPath;
  private static final String[] mockFrameworkPath;

  static {
    exampleGroupByType.put("controller", Arrays.asList("Spec", "Rails", "Example", "ControllerExampleGroup"));
    exampleGroupByType.put("model", Arrays.asList("Spec", "Rails", "Example", "ModelExampleGroup"));
    exampleGroupByType.put("helper", Arrays.asList("Spec", "Rails", "Example", "HelperExampleGroup"));
    exampleGroupByType.put("view", Arrays.asList("Spec", "Rails", "Example", "ViewExampleGroup"));
    exampleGroupByType.put("integration", Arrays.asList("Spec", "Rails", "Example", "IntegrationExampleGroup"));
    exampleGroupByType.put("routing", Arrays.asList("Spec", "Rails", "Example", "RoutingExampleGroup"));
    rrMethodsPath = new String[]{"RR", "Adapters", "RRMethods"};
    mockFrameworkPath = new String[]{"Spec", "Adapters", "MockFramework"};
  }

  public RSpecSymbolProvider() {
  }

  @Override
  public Context getAccessContext(@Nullable FileSymbolTree tree, @NotNull PsiElement element) {
    final RPsiElement cpe = RubyPsiUtil.getCoveringRPsiElement(element);
    if (cpe == null) return null;
    if (!shouldUseRSpecSupportFor(cpe, tree)) return null;
    if (RSpecUtil.getSimpleCoveringExampleOrBeforeAfterScope(element) != null) {
      return Context.INSTANCE_PRIVATE; // it's example scope, isolate it
    }
    if (RSpecUtil.getSimpleCoveringExampleGroupScope(element) != null) {
      return Context.CLASS_PRIVATE; // isolate group's class variables etc
    }
    return null;
  }

  @Override
  public Symbol determineScopeContext(@Nullable FileSymbolTree tree, @NotNull PsiElement element) {
    final RPsiElement cpe = RubyPsiUtil.getCoveringRPsiElement(element);
    if (cpe == null) return null;
    if (!shouldUseRSpecSupportFor(cpe, tree)) return null;
    final VirtualFile vFile = cpe.getContainingFile().getVirtualFile();
    // Holds because shouldUseRSpecSupportFor returns true only when the containing file has a
    // virtual file.
    assert vFile != null;
    RPossibleCall maybeExampleScope = RSpecUtil.getSimpleCoveringExampleOrBeforeAfterScope(element);
    if (maybeExampleScope != null) {
      return findCorrespondingExampleGroup(tree, vFile, RSpecUtil.getSimpleCoveringExampleGroupScope(maybeExampleScope), cpe);
    }
    RBlockCall maybeExampleGroupScope = RSpecUtil.getSimpleCoveringExampleGroupScope(element);
    if (maybeExampleGroupScope != null) {
      return findCorrespondingExampleGroup(tree, vFile, maybeExampleGroupScope, cpe);
    }
    return null;
  }

  @Nullable
  private static Pair<RBlockCall, String> findGroupWithTypeSpecified(@Nullable RBlockCall bc) {
    if (bc == null) return null;
    // One Ref is reused for every group; isGroupTypeSpecified writes to it only when it finds a
    // :type key.
    Ref<String> typeRef = new Ref<String>();
    for (RBlockCall t = bc; t != null; t = RSpecUtil.getSimpleCoveringExampleGroupScope(t)) {
      if (isGroupTypeSpecified(t, typeRef)) {
        return new Pair<RBlockCall, String>(t, typeRef.get());
      }
    }
    return null;
  }

  @Nullable
  public static String findGroupWithExplicitlyModuleLikeName(@Nullable RBlockCall bc) {
    if (bc == null) return null;
    for (RBlockCall t = bc; t != null; t = RSpecUtil.getSimpleCoveringExampleGroupScope(t)) {
      RPossibleCall call = t.getCall();
      if (call instanceof RCall) {
        List<? extends RPsiElement> arguments = ((RCall)call).getArguments();
        RPsiElement firstArg = arguments.size() > 0 ? arguments.get(0) : null;
        if (firstArg instanceof RConstant) return firstArg.getText();
      }
    }
    return null;
  }


  @Override
  public void addSymbolsToTree(FileSymbolTree tree, Symbol global, RPsiElement rootStatement) {
  }

  @Override
  public void appendImplicitSymbolsDependencies(@NotNull FileSymbolTree tree, @NotNull RFile file) {
    VirtualFile vFile = file.getVirtualFile();
    // let's make sure the file is of appropriate type, then we'll make sure the support is enabled in module
    if (vFile == null || vFile != tree.getOwnerFile()) return;
    if (!RSpecUtil.isRSpecTestFile(vFile, tree)) return; // doesn't fit into our contexts

    // "include Spec::Adapters::MockFramework"
    Symbol mod = tree.findSymbol(Type.MODULE, exampleMethodsPath);
    // MockFramework is included into ExampleMethods only when ExampleMethods resolves in this
    // tree.
    if (mod != null) {
      SymbolProviderUtil.findAndIncludeModule(tree, mod, mockFrameworkPath);
    }

    Module module = tree.getModule();
    // RRMethods is included into MockFramework, so this step has an effect only when MockFramework
    // resolves.
    if (module != null && RSpecMockingUtil.isRRFrameworkEnabled(module)) {
      // "include RR::Adapters::RRMethods"
      Symbol mockFrameworkModule = tree.findSymbol(Type.MODULE, mockFrameworkPath);
      if (mockFrameworkModule != null) {
        SymbolProviderUtil.findAndIncludeModule(tree, mockFrameworkModule, rrMethodsPath);
        // the new methods imported - let's just add the aliases prefixed with rr_
        Symbol rrContainer = tree.findSymbol(Type.MODULE, rrMethodsPath);
        if (rrContainer != null) {
          // Each instance method of RRMethods gets an ALIAS symbol named rr_ plus its name, e.g.
          // mock gives rr_mock, linked to the method and its last declaration.
          List<Symbol> methods = rrContainer.getChildren(tree, Type.INSTANCE_METHOD);
          for (Symbol rrMethod : methods) {
            PsiElement lastDeclaration = rrMethod.getLastDeclaration(tree);
            tree.defineLinkedSymbol(rrContainer, "rr_" + rrMethod.getName(), Type.ALIAS, rrMethod, lastDeclaration);
          }
        }
      }
    }

  }

  /**
   * Scans the group call's arguments for a :type key and stores its value text in stringRef. A
   * bare association argument is checked wherever it appears, but an association list is checked
   * only as the last argument, and the scan stops after it; a call that is not an RCall yields
   * false.
   */
  public static boolean isGroupTypeSpecified(@NotNull RBlockCall blockCall, Ref<String> stringRef) {
    RPossibleCall call = blockCall.getCall();
    if (call instanceof RCall) {
      List<? extends RPsiElement> arguments = ((RCall)call).getArguments();
      for (RPsiElement rpe : arguments) {
        if (rpe instanceof RAssoc) {
          if (setIfIsTypeAssocKey(rpe, stringRef)) return true;
        }
        else if (rpe instanceof RAssocList && rpe == arguments.get(arguments.size()-1)) {
          List<? extends RPsiElement> assocArgs = ((RAssocList)rpe).getElements();
          for (RPsiElement assoc : assocArgs) {
            if (setIfIsTypeAssocKey(assoc, stringRef)) return true;
          }
          break;
        }
      }
    }

    return false;
  }

  @Nullable
  private Symbol findCorrespondingExampleGroup(@NotNull FileSymbolTree tree, @NotNull VirtualFile vFile, @Nullable RBlockCall maybeExampleGroupScope, @NotNull RPsiElement anchor) {
    // A class defined inside the spec file, with Test::Unit RSpec support loaded, resolves against
    // Test::Unit::TestCase instead of an example group.
    if (RubyPsiUtil.getContainingRClass(anchor) != null && RSpecUtil.isTestUnitWithRSpecSupportLoaded(tree)) {
      return findTestUnitClass(tree);
    }
    Module module = tree.getModule();
    RailsApp app = module != null ? RailsApp.fromModule(module) : null;
    VirtualFile specDir = app != null ? app.getSpecTestsRoot() : null;
    // Rails-specific groups apply only to files under the app's spec root; isAncestor with strict
    // false also accepts the root itself.
    if (specDir != null && VfsUtil.isAncestor(specDir, vFile, false)) { // then try to find appropriate group
      // A spec file under the root that is not an RSpec Rails test file falls back to the plain
      // Spec::Example::ExampleGroup.
      if (!RSpecUtil.isRSpecRailsTestFile(vFile, tree)) {
        return findExampleGroupClass(tree);
      }
      Pair<RBlockCall, String> pair = findGroupWithTypeSpecified(maybeExampleGroupScope);
      String traversedGroupType;
      // An explicit :type on an enclosing group wins over the directory; a :type with no value
      // text falls through to the directory rule.
      if (pair != null && (traversedGroupType = pair.getSecond()) != null) {
        return getRailsExampleGroupByType(tree, traversedGroupType, app, maybeExampleGroupScope);
      }
      // e.g. spec/controllers/users_controller_spec.rb yields "controllers"; a file directly under
      // the root yields its own file name, which matches no type and so leads to
      // ActiveSupport::TestCase.
      String groupTypeFromDirectory = getChildNameUnderRoot(vFile, specDir);
      if (StringUtil.isEmpty(groupTypeFromDirectory)) {
        return findActiveSupportTestCaseClass(tree);
      } else {
        assert groupTypeFromDirectory != null;
        String groupType;
        // directory names are plural, group types are singular
        groupType = groupTypeFromDirectory.endsWith("s") ? groupTypeFromDirectory.substring(0, groupTypeFromDirectory.length()-1) : groupTypeFromDirectory;
        return getRailsExampleGroupByType(tree, groupType, app, maybeExampleGroupScope);
      }
    }
    return findExampleGroupClass(tree);
  }

  @Nullable
  private static String getChildNameUnderRoot(VirtualFile vFile, VirtualFile specDir) {
    VirtualFile t = vFile;
    String result = null;
    while (t != null && t != specDir) {
      VirtualFile p = t.getParent();
      if (p == specDir) {
        result = t.getName();
        break;
      }
      t = p;
    }
    return result;
  }

  @Nullable
  private Symbol getRailsExampleGroupByType(FileSymbolTree tree, String groupType, @NotNull RailsApp app, @Nullable RBlockCall maybeExampleGroupScope) {
    // An unknown type, or a type whose class does not resolve in this tree, falls back to
    // ActiveSupport::TestCase.
    List<String> typePath = exampleGroupByType.get(groupType);
    Symbol typeSymbol = typePath != null ? tree.findSymbol(Type.CLASS, typePath) : null;
    if (typeSymbol != null) {
      return "helper".equals(groupType) ? specialContextForHelperGroup(tree, app, typeSymbol, maybeExampleGroupScope) : typeSymbol;
    }
    return findActiveSupportTestCaseClass(tree);
  }

  /**
   * Builds a synthetic symbol that mixes the helper group class with ActionView::Helpers as
   * included by ActionView::Base, the built-in Rails helper modules, ERB::Util and any helper
   * named inside the group block, so helper methods resolve in helper specs.
   */
  private Symbol specialContextForHelperGroup(FileSymbolTree tree, RailsApp app, @NotNull Symbol helperGroupSymbol, @Nullable RBlockCall example) {
    final List<Symbol> helperDependencies = new ArrayList<Symbol>();
    // the very base - core helpers
    Symbol theHelpers = tree.findSymbol(Type.CLASS, "ActionView", "Base");
    if (theHelpers != null) {
      SymbolScopeUtil.processIncludes(tree, theHelpers, Context.INSTANCE, new SymbolProcessor() {
        @Override
        public boolean process(Symbol theHelper, Context context) {
          if (Type.MODULE == theHelper.getType()) {
            List<String> path = SymbolUtil.getPath(theHelper);
            // The path must be exactly ActionView::Helpers, so only that module itself is taken
            // from ActionView::Base's includes.
            if (path != null && path.size() == 2 && "ActionView".equals(path.get(0)) && "Helpers".equals(path.get(1))) {
              helperDependencies.add(theHelper);
            }
          }
          // Returning true keeps processIncludes visiting all of the includes.
          return true;
        }
      }, null);
    }
    // dynamic selection of the optional helpers included by Rails by default
    helperDependencies.addAll(RailsSymbolProvider.findBuiltInHelperModules(tree));

    Symbol erubisUtil = tree.findSymbol(Type.MODULE, "ERB", "Util"); 
    if (erubisUtil != null) {
      helperDependencies.add(erubisUtil);
    }

    if (example != null) {
      String specifiedHelper = getHelperSpecifiedByHelperNameCall(example);
      if (specifiedHelper != null) {
        // A qualified name such as "Admin::UsersHelper" becomes the path Admin, UsersHelper; the
        // module is added only if it resolves.
        List<String> specifiedHelperPath = SymbolUtil.qualifiedNameToPath(specifiedHelper); 
        Symbol specifiedHelperSymbol = tree.findSymbol(Type.MODULE, specifiedHelperPath);
        if (specifiedHelperSymbol != null) {
          helperDependencies.add(specifiedHelperSymbol);
        }
      }
    }

    return new SyntheticMixingSymbol(helperGroupSymbol, helperDependencies, null);
  }

  @Nullable
  public static String getHelperSpecifiedByHelperNameCall(@NotNull RBlockCall example) {
    for (RPsiElement statement : example.getBlock().getCompoundStatement().getStatements()) {
      if (statement instanceof RCall) {
        String helperModuleFqn = RSpecImplicitRequiresProvider.getAttachedHelperModuleFqn((RCall)statement);
        if (helperModuleFqn != null) {
          return helperModuleFqn;
        }
      }
    }
    return null;
  }

  /**
   * Matches only an association whose key is a symbol with text "type", e.g. :type => :controller.
   * It returns true even when the value is missing, which stops the caller's search with a null
   * type.
   */
  private static boolean setIfIsTypeAssocKey(@NotNull PsiElement e, @NotNull Ref<String> stringRef) {
    if (!(e instanceof RAssoc)) return false;
    RAssoc assoc = (RAssoc) e;
    final RPsiElement key = assoc.getKey();
    if (key instanceof RSymbol && "type".equals(RubyPsiUtil.getElementText(key))) {
      final RPsiElement value = assoc.getValue();
      stringRef.set(value != null ? RubyPsiUtil.getElementText(value) : null);
      return true;
    }
    return false;
  }

  @Nullable
  private static Symbol findExampleGroupClass(FileSymbolTree tree) {
    return tree.findSymbol(Type.CLASS, exampleGroupPath);
  }

  @Nullable
  private static Symbol findTestUnitClass(FileSymbolTree tree) {
    return tree.findSymbol(Type.CLASS, testUnitCasePath);
  }

  @Nullable
  private static Symbol findActiveSupportTestCaseClass(FileSymbolTree tree) {
    return tree.findSymbol(Type.CLASS, activeSupportTestCasePath);
  }

  /**
   * A null tree or a tree without a module counts as support being disabled.
   */
  private static boolean isRSpecSupportEnabledFor(@Nullable FileSymbolTree tree) {
    Module module = tree == null ? null : tree.getModule();
    return module != null && RSpecUtil.isRSpecSupportEnabled(module);
  }

  public static boolean shouldUseRSpecSupportFor(@NotNull RPsiElement cpe, @Nullable FileSymbolTree tree) {
    // only if the support enabled
    if (!isRSpecSupportEnabledFor(tree)) return false;
    // and only for RSpec files
    assert tree != null;
    VirtualFile vFile = cpe.getContainingFile().getVirtualFile();
    // The file must have a virtual file and be classified as either an RSpec test file or a
    // Test::Unit file with RSpec support.
    if (vFile != null && (RSpecUtil.isRSpecTestFile(vFile, tree) || RSpecUtil.isTestUnitWithRSpecFile(vFile, tree))) return true;
    return false;
  }

}
