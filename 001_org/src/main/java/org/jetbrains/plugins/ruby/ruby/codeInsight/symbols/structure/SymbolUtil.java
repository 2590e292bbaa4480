/*
 * Static helpers over a Ruby file's symbol tree. They turn a symbol's parent chain into a name
 * path and a "::"-joined qualified name, with "." before the last segment for method-like symbols,
 * and they split qualified names back into paths. They also resolve names from a start symbol or
 * from the scope around a PSI element. Lookups go first to SymbolCoreUtil and then to each
 * registered RubySymbolProvider extension in order. Those providers also supply scope contexts,
 * visible outer types and class-or-module type checks.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.StringBuilderSpinAllocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class SymbolUtil {
  private SymbolUtil() {
  }

  @NonNls
  public static final String SYMBOL_DELIMITER = "::";

  @NonNls
  private static final String COLON_DELIMITER = ":";

  /**
   * Walks up from the symbol, prepending each name, and stops at a FILE symbol or a null parent,
   * so the file itself is never part of the path. For example, method bar in class Foo inside
   * module M gives [M, Foo, bar]. Returns null if any name on the way is null, or if the path ends
   * up empty (a null or FILE start).
   */
  @Nullable
  public static List<String> getPath(Symbol symbol) {
    List<String> names = new ArrayList<String>();
    while (symbol != null && symbol.getType() != Type.FILE) {
      final String name = symbol.getName();
      if (name == null) return null;
      // Prepending keeps the outermost name first.
      names.add(0, name);
      symbol = symbol.getParentSymbol();
    }
    if (names.isEmpty()) return null;
    return names;
  }

  /**
   * Joins every segment with "::", even for methods, so [M, Foo, bar] gives "M::Foo::bar". Null
   * when getPath returns null.
   */
  @Nullable
  public static String getSymbolFullPath(@NotNull Symbol symbol) {
    return getFullyQualifiedNameByPath(getPath(symbol));
  }

  @Nullable
  public static String getSymbolFullyQualifiedName(@NotNull Symbol symbol) {
    final List<String> symbolPath = getPath(symbol);
    // Method-like symbols get "." before their last segment, so [M, Foo, bar] becomes
    // "M::Foo.bar". Other symbols use "::" throughout.
    if (Types.METHODS_LIKE.contains(symbol.getType())) return getMethodFullyQualifiedName(symbolPath);
    return getFullyQualifiedNameByPath(symbolPath);
  }

  @Nullable
  public static String getFullyQualifiedNameByPath(@Nullable List<String> symbolPath) {
    if (symbolPath == null) return null;
    return StringUtil.join(symbolPath, SYMBOL_DELIMITER);
  }

  /**
   * Only the final separator is '.'. A one-element path comes back unchanged, and an empty list
   * gives an empty string.
   */
  @Nullable
  public static String getMethodFullyQualifiedName(@Nullable List<String> symbolPath) {
    if (symbolPath == null) return null;
    final StringBuilder builder = StringBuilderSpinAllocator.alloc();
    final int size = symbolPath.size();
    try {
      for (int i = 0; i < size; i++) {
        if (i > 0) {
          builder.append(i == size - 1 ? '.' : SYMBOL_DELIMITER);
        }
        builder.append(symbolPath.get(i));
      }
      return builder.toString();
    }
    finally {
      // The builder goes back to the allocator's pool here, which is why the string is built
      // before the finally block runs.
      StringBuilderSpinAllocator.dispose(builder);
    }
  }

  /**
   * Splits on every ':' and '.' character, and StringTokenizer drops empty tokens. So "M::Foo.bar"
   * gives [M, Foo, bar], "::Foo" gives [Foo], and an empty string gives an empty list. This
   * reverses both name builders above.
   */
  public static List<String> qualifiedNameToPath(@NotNull String qualifiedName) {
    List<String> path = new ArrayList<String>();
    StringTokenizer stringTokenizer = new StringTokenizer(qualifiedName, COLON_DELIMITER + ".");
    while (stringTokenizer.hasMoreTokens()) {
      final String token = stringTokenizer.nextToken();
      path.add(token);
    }
    return path;
  }

  /**
   * Returns the module and class children of the tree's root symbol, or an immutable empty list
   * when there is no tree.
   */
  public static List<Symbol> getTopLevelClassesAndModules(@Nullable FileSymbolTree symbolTree) {
    if (symbolTree != null) {
      Symbol rootSymbol = symbolTree.getRootSymbol();
      return rootSymbol.getChildren(symbolTree, Types.MODULE_OR_CLASS);
    }
    return Collections.<Symbol>emptyList();
  }

  @Nullable
  public static Symbol getTopLevelClassByName(@Nullable FileSymbolTree symbolTree, @NotNull String name) {
    if (symbolTree == null) return null;
    return symbolTree.getTopLevelClass(name);
  }

  @Nullable
  public static Symbol getTopLevelModuleByName(@Nullable FileSymbolTree symbolTree, @NotNull @NonNls String name) {
    if (symbolTree == null) return null;
    return symbolTree.getTopLevelModule(name);
  }


  /**
   * True only when the direct parent is a FILE symbol. A symbol with no parent is not top-level.
   */
  public static boolean isTopLevelSymbol(@NotNull Symbol symbol) {
    Symbol parent = symbol.getParentSymbol();
    return parent != null && parent.getType() == Type.FILE;
  }

  /**
   * Builds a new list of the children whose type is in types, keeping their order and leaving the
   * input list unchanged.
   */
  @NotNull
  public static List<Symbol> filterMethods(@NotNull List<Symbol> children, TypeSet types) {
    List<Symbol> methods = new ArrayList<Symbol>();
    for (Symbol child : children) {
      if (types.contains(child.getType())) {
        methods.add(child);
      }
    }
    return methods;
  }

  /**
   * Null for a missing tree or container, or for a container whose PSI is no longer valid.
   */
  @Nullable
  public static Symbol getSymbolByContainer(@Nullable FileSymbolTree symbolTree, @Nullable RContainer container) {
    if (symbolTree == null || container == null || !container.isValid()) return null;
    return symbolTree.getSymbolForContainer(container);
  }

  /**
   * Climbs to the nearest module, class or file symbol, returning the argument itself if it
   * already is one. Returns null if the parent chain runs out first.
   */
  @Nullable
  public static Symbol getModuleOrClassOrFileSymbol(@Nullable Symbol symbol) {
    while (symbol != null && !Types.MODULE_OR_CLASS_OR_FILE.contains(symbol.getType())) {
      symbol = symbol.getParentSymbol();
    }
    return symbol;
  }

  /**
   * Wraps the single name into a one-element path.
   */
  @Nullable
  public static Symbol findSymbol(@Nullable FileSymbolTree symbolTree, @NotNull Symbol searchStartLoc, @NotNull
                                  String name, boolean global, TypeSet types, Context requiredContext) {
    return findSymbol(symbolTree, searchStartLoc, Arrays.asList(name), global, types, requiredContext);
  }

  /**
   * Defaults the required context to CLASS_PRIVATE.
   */
  @Nullable
  public static Symbol findSymbol(@Nullable FileSymbolTree symbolTree, @NotNull Symbol searchStartLoc, @NotNull List<String> path, boolean global, TypeSet types) {
    return findSymbol(symbolTree, searchStartLoc, path, global, types, Context.CLASS_PRIVATE);
  }

  /**
   * Tries SymbolCoreUtil.find first with its fifth flag set to false. If that misses, each
   * provider is asked in extension order and the first non-null answer is returned. Providers
   * receive no required context.
   */
  @Nullable
  public static Symbol findSymbol(@Nullable FileSymbolTree symbolTree, @NotNull Symbol searchStartLoc, @NotNull List<String> path, boolean
                                  global, TypeSet types, Context requiredContext) {
    if (symbolTree == null) return null;
    Symbol symbol = SymbolCoreUtil.find(symbolTree, searchStartLoc, path, global, false, types, requiredContext);
    // A NOT_DEFINED result counts as a miss, so the providers still get their turn.
    if (symbol != null && symbol.getType() != Type.NOT_DEFINED)
      return symbol;
    final RubySymbolProvider[] symbolProviders = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
    for (RubySymbolProvider symbolProvider : symbolProviders) {
      symbol = symbolProvider.findSymbol(symbolTree, searchStartLoc, path, global, types);
      if (symbol != null)
        return symbol;
    }
    return null;
  }

  /**
   * A provider's scope takes precedence, and the first non-null one wins. Only when none answers
   * is the PSI container walk used. The tree is passed to providers even when it is null.
   */
  @Nullable
  public static Symbol getScopeContext(@Nullable FileSymbolTree symbolTree, @NotNull RPsiElement element) {
    final RubySymbolProvider[] symbolProviders = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
    for (RubySymbolProvider symbolProvider : symbolProviders) {
      final Symbol scopeContext = symbolProvider.determineScopeContext(symbolTree, element);
      if (scopeContext != null) return scopeContext;
    }

    return getSimplePsiContext(symbolTree, element);
  }

  /**
   * Finds the module, class or file symbol that an element is resolved in, starting from its
   * enclosing container, which must exist.
   */
  public static Symbol getSimplePsiContext(@Nullable FileSymbolTree symbolTree, @NotNull RPsiElement element) {
    RContainer container = element.getParentContainer();
    assert container != null;
    // classes and modules are special case - superclass should be interpreted
    // in outer context
    PsiElement superClassExpressionStmt;
    PsiElement classObjectExpressionStmt;
    PsiElement singletonMethodExpressionStmt;
    // Since && binds tighter than ||, this has three alternatives, each moving one container
    // outward. The element may be inside the superclass expression of its RClass container (in
    // class Foo < Bar, Bar is resolved outside Foo). It may be inside the object expression of its
    // RObjectClass container, or inside the class object of its RSingletonMethod container. The
    // identity checks ensure the found ancestor belongs to this very container, not to a nested
    // one.
    if (container instanceof RClass && (superClassExpressionStmt =
        PsiTreeUtil.getParentOfType(element, RSuperClass.class)) != null &&
        superClassExpressionStmt == ((RClass)container).getPsiSuperClass() ||
        container instanceof RObjectClass &&
            (classObjectExpressionStmt =
                PsiTreeUtil.getParentOfType(element, RClassObject.class)) != null &&
            classObjectExpressionStmt == ((RObjectClass)container).getObject() ||
        container instanceof RSingletonMethod &&
            (singletonMethodExpressionStmt =
                PsiTreeUtil.getParentOfType(element, RClassObject.class)) != null &&
            singletonMethodExpressionStmt == ((RSingletonMethod) container).getClassObject()) {
      container = container.getParentContainer();
      assert container != null;
    }
    // The container may be a method or another holder, so the result is lifted to the nearest
    // enclosing module, class or file symbol. It is null if the tree is missing or the container
    // is invalid.
    final Symbol symbol = getSymbolByContainer(symbolTree, container);
    return getModuleOrClassOrFileSymbol(symbol);
  }

  /**
   * Returns null when no scope symbol can be found for the element.
   */
  @Nullable
  public static Symbol findSymbolInContext(@Nullable FileSymbolTree symbolTree, @NotNull RPsiElement element, @NotNull List<String> path, boolean global, TypeSet types, Context requiredContext) {
    Symbol symbol = getScopeContext(symbolTree, element);
    if (symbol == null) return null;
    return findSymbol(symbolTree, symbol, path, global, types, requiredContext);
  }

  /**
   * A null path gives null before any scope work is done. Otherwise the single name is looked up
   * as a one-element path.
   */
  @Nullable
  public static Symbol findSymbolInContext(@Nullable FileSymbolTree symbolTree, @NotNull RPsiElement element, @Nullable String path, boolean global, TypeSet types, Context requiredContext) {
    if (path == null) return null;
    Symbol symbol = getScopeContext(symbolTree, element);
    if (symbol == null) return null;
    return findSymbol(symbolTree, symbol, path, global, types, requiredContext);
  }

  /**
   * Follows ALIAS links through getLinkedSymbol. The visited set returns null on a cycle such as
   * a→b→a. The end of the chain is returned only if its type is in METHODS.
   */
  @Nullable
  public static Symbol getMethodSymbolByAlias(@NotNull Symbol aliasSymbol) {
    HashSet<Symbol> stack = new HashSet<Symbol>();
    Symbol result = aliasSymbol;
    while (result.getType() == Type.ALIAS) {
      if (stack.contains(result)) return null;
      stack.add(result);
      result = result.getLinkedSymbol();
    }

    if (Types.METHODS.contains(result.getType())) return result;
    else return null;
  }


  /**
   * Null for an invalid element or for one whose file is not an RFile.
   */
  @Nullable
  public static FileSymbolTree getFileSymbolTree(@NotNull RPsiElement el) {
    if (!el.isValid()) return null;

    final PsiFile file = el.getContainingFile();
    if (file instanceof RFile) return ((RFile) file).getFileSymbolTree();
    return null;
  }

  /**
   * Unions the outer types of every provider, starting from the first provider's set. With no
   * providers registered, it returns TypeSet.EMPTY.
   */
  public static TypeSet getVisibleOuterTypes(Symbol symbol) {
    final RubySymbolProvider[] symbolProviders = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
    TypeSet types = null;
    for (RubySymbolProvider symbolProvider : symbolProviders) {
      TypeSet outerTypes = symbolProvider.getOuterTypes(symbol);
      types = types != null ? types.union(outerTypes) : outerTypes;
    }
    return types != null ? types : TypeSet.EMPTY;
  }

  /**
   * True as soon as any provider claims the type, and false when none does or none is registered.
   */
  public static boolean isClassOrModuleSymbol(Type type) {
    final RubySymbolProvider[] symbolProviders = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
    for (RubySymbolProvider symbolProvider : symbolProviders) {
      if (symbolProvider.isClassOrModuleSymbolType(type)) return true;
    }
    return false;
  }

  /**
   * Searches the container and its hierarchy for "method_missing" of any type, in INSTANCE_PRIVATE
   * context.
   */
  @Nullable
  public static Symbol getMethodMissing(@NotNull Symbol container, @NotNull FileSymbolTree symbolTree) {
    return SymbolCoreUtil.findSymbolInHierarchy(symbolTree, container, "method_missing", Types.ALL, Context.INSTANCE_PRIVATE);
  }

  /**
   * Resolves the type by qualified name with global false, then searches its hierarchy in
   * MIXED_PRIVATE context. Returns null if the type is not found.
   */
  @Nullable
  public static Symbol getMethodMissing(@NotNull String typeFullName, @NotNull FileSymbolTree symbolTree) {
    final Symbol typeSymbol = findClassOrModule(typeFullName, symbolTree, false);
    return typeSymbol == null ? null : SymbolCoreUtil.findSymbolInHierarchy(symbolTree, typeSymbol, "method_missing", Types.ALL, Context.MIXED_PRIVATE);
  }

  /**
   * Searches from the root for a module or class in CLASS context. It passes true in the slot
   * where findSymbol passes its global flag, and the caller's global in the slot findSymbol fixes
   * at false.
   */
  public static Symbol findClassOrModule(@NotNull String typeFullName, @NotNull FileSymbolTree symbolTree, boolean global) {
    List<String> path = qualifiedNameToPath(typeFullName);
    return SymbolCoreUtil.find(symbolTree, symbolTree.getRootSymbol(), path, true, global, Types.MODULE_OR_CLASS, Context.CLASS);
  }

  /**
   * Changes the tree by defining an INCLUDE link from the class or module to the included module.
   */
  public static void includeModule(@NotNull Symbol classOrModuleSymbol, @NotNull Symbol includedModuleSymbol, @NotNull FileSymbolTree tree) {
    tree.defineLinkedSymbol(classOrModuleSymbol, Type.INCLUDE, includedModuleSymbol);
  }

  /**
   * Looks the module up by its qualified-name parts. Only when it is found is the include
   * recorded, and the return value says whether that happened.
   */
  public static boolean findAndInclude(@NotNull Symbol classOrModuleSymbol, @NotNull FileSymbolTree tree, @NotNull String... includedModuleQualifiedName) {
    final Symbol includedModuleSymbol = tree.findSymbol(Type.MODULE, includedModuleQualifiedName);
    if (includedModuleSymbol != null) {
      SymbolUtil.includeModule(classOrModuleSymbol, includedModuleSymbol, tree);
      return true;
    }
    return false;
  }

}
