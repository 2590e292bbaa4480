/*
 * Builds RType values from symbols in a FileSymbolTree, starting from a class name, a qualified
 * path or a symbol that is already resolved. Every public entry point ends in createTypeBySymbol
 * with a Context, which dispatches on the symbol's kind. Typed symbols supply their own type,
 * constants and globals are inferred from their last declaration, and top-level Array and Range
 * get collection types. Modules, classes and files get symbol types. A missing symbol or any other
 * kind yields REmptyType.INSTANCE, never null. The overload taking a PSI element only chooses
 * between Context.INSTANCE and Context.INSTANCE_PROTECTED before delegating.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTreeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.TypedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RArrayType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RRangeType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;

/**
 * Static-only helper; the private constructor below keeps it from being instantiated.
 */
public class RTypeFactory {
  private static final Logger LOG = Logger.getInstance(RTypeFactory.class.getName());

  private RTypeFactory() {
  }

  /**
   * Creates type by FQN of class
   *
   * @param tree         - tree
   * @param classFQN     - fully qualified name of class. Path divider is ::
   * @param contextScope - scope of resolving expression. Used to resolve symbol name
   * @return instance of the {@link org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType} on the found symbol
   */
  public static RType createTypeClassName(@Nullable final FileSymbolTree tree,
                                     @NotNull final String classFQN,
                                     @NotNull final RPsiElement contextScope) {
    // A failed lookup leaves resultSymbol null, which the delegate turns into REmptyType.INSTANCE.
    final Symbol resultSymbol = SymbolUtil.getTopLevelClassByName(tree, classFQN);
    return createTypeBySymbol(tree, resultSymbol, contextScope);
  }

  /**
   * Creates type by FQN of class
   *
   * @param tree         - tree
   * @param classFQN     - fully qualified name of class. Path divider is ::
   * @param queryContext - context for resolving methods
   * @return instance of the {@link org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType} on the found symbol
   */
  public static RType createTypeClassName(@Nullable final FileSymbolTree tree,
                                          @NotNull final String classFQN,
                                          @NotNull final Context queryContext) {
    final Symbol resultSymbol = SymbolUtil.getTopLevelClassByName(tree, classFQN);
    return createTypeBySymbol(tree, resultSymbol, queryContext);
  }

  /**
   * Creates type by resolved symbol
   *
   * @param tree   - symbol tree
   * @param symbol - resolved symbol
   * @return type of symbol on the found symbol
   */
  public static RType createTypeBySymbol(@Nullable final FileSymbolTree tree,
                                    @Nullable final Symbol symbol,
                                    @NotNull final RPsiElement contextScope) {
    if (symbol == null) {
      return REmptyType.INSTANCE;
    }

    // The context defaults to plain instance access. It widens to protected access only when the
    // expression sits in an ordinary method whose enclosing class RContainerUtil.isInheritor
    // reports as inheriting from the symbol's full path, e.g. a reference to Base inside a def of
    // class Child < Base.
    Context ctx = Context.INSTANCE;
    final RContainer scope = contextScope.getParentContainer();
    // Singleton methods (def self.x) are excluded, so they keep the default context.
    if (scope instanceof RMethod && !(scope instanceof RSingletonMethod)) {
      final RContainer parentContainer = scope.getParentContainer();
      if (parentContainer instanceof RClass && RContainerUtil.isInheritor((RClass)parentContainer, SymbolUtil.getSymbolFullPath(symbol))) {
        ctx = Context.INSTANCE_PROTECTED;
      }
    }

    return createTypeBySymbol(tree, symbol, ctx);
  }
  /**
   * Creates type by resolved symbol
   * @param tree - symbol tree
   * @param symbol - resolved symbol
   * @param queryContext - context for resolving methods
   * @return type of symbol on the found symbol
   */
  @NotNull
  public static RType createTypeBySymbol(@Nullable final FileSymbolTree tree,
                                         @Nullable final Symbol symbol,
                                         @NotNull final Context queryContext) {
    if (symbol == null) {
      return REmptyType.INSTANCE;
    }

    // Typed symbols compute their own type from the tree and context, so the kind-based rules
    // below never apply to them.
    if (symbol instanceof TypedSymbol) {
      return ((TypedSymbol)symbol).getType(tree, queryContext);
    }

    final Type symbolType = symbol.getType();
    // Method-like symbols get no type here. The debug message is built only when debug logging is
    // on, which avoids the string work otherwise.
    if (Types.METHODS_LIKE.contains(symbolType)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Method like symbol isn't expected here. It should be processed earlier. Symbol [" + symbol.getType() + "] fqn : " + SymbolUtil.getSymbolFullyQualifiedName(symbol));
      }
      return REmptyType.INSTANCE;
    }
    // For a constant such as FOO = 5, the type comes from usage inference at its last declaration.
    // If that declaration is not an RPsiElement, control falls through to the remaining checks.
    if (symbolType == Type.CONSTANT || symbolType == Type.GLOBAL_VARIABLE) {
      // this is const a = 5, infer type
      final PsiElement declarationElement = symbol.getLastDeclaration(tree);
      if (declarationElement instanceof RPsiElement) {
        return TypeInferenceHelper.inferUsageType(tree, UsageAnalyzer.createUsageAccess((RPsiElement)declarationElement));
      }
    }

    // Only a class directly under the tree's root is matched, so a nested Foo::Array is not, and a
    // non-null tree is required. REmptyType.INSTANCE is passed as the element type argument.
    if (tree != null && symbolType == Type.CLASS && symbol.getParentSymbol() == tree.getRootSymbol()) {
      if ("Array".equals(symbol.getName())) {
        return new RArrayType(tree, queryContext, REmptyType.INSTANCE);
      } else if ("Range".equals(symbol.getName())) {
        return new RRangeType(tree, queryContext, REmptyType.INSTANCE);
      }

    }

    if (Types.MODULE_OR_CLASS_OR_FILE.contains(symbolType)) {
      if (tree != null) {
        // The cast requires the tree to be a FileSymbolTreeImpl; any other FileSymbolTree
        // implementation would throw ClassCastException here.
        return ((FileSymbolTreeImpl)tree).createSymbolType(symbol, queryContext);
      } else {
        return RSymbolTypeImpl.create(tree, symbol, queryContext);
      }
    }
    return REmptyType.INSTANCE;
  }

  /**
   * Inference boolean type [TrueClass | FalseClass]
   * @param tree - symbol tree
   * @return true | false
   */
  @NotNull
  public static RType createBoolType(@Nullable final FileSymbolTree tree) {
    // The result is the union of TrueClass and FalseClass built by joinOr, with each lookup
    // resolved in plain instance context.
    return RTypeUtil.joinOr(
      createTypeBySymbol(tree, SymbolUtil.getTopLevelClassByName(tree, "TrueClass"), Context.INSTANCE),
      createTypeBySymbol(tree, SymbolUtil.getTopLevelClassByName(tree, "FalseClass"), Context.INSTANCE));
  }

  /**
   * Types an expression such as a || b. A left side that is not an RExpression contributes the
   * empty type, and a right side that is not an RExpression is dropped, returning the left type
   * alone.
   */
  @NotNull
  public static RType createOrType(final FileSymbolTree symbolTree, final RPsiElement left, final RPsiElement right) {
    RType leftType = left instanceof RExpression ? ((RExpression)left).getType(symbolTree) : REmptyType.INSTANCE;
    if (right instanceof RExpression) {
      return RTypeUtil.joinOr(leftType, ((RExpression)right).getType(symbolTree));
    }
    return leftType;
  }

  @NotNull
  public static RType createTypeByFQN(@Nullable FileSymbolTree symbolTree, String fullPath){
    // The name is split into a path (e.g. "A::B") and searched only among modules and classes. A
    // null tree gives a null symbol and so the empty type.
    Symbol symbol = symbolTree != null 
                    ? symbolTree.findSymbol(Types.MODULE_OR_CLASS, SymbolUtil.qualifiedNameToPath(fullPath))
                    : null;
    return createTypeBySymbol(symbolTree, symbol, Context.INSTANCE);
  }

  /**
   * Maps Numeric and Integer to the top-level Fixnum class, and TrueClass, FalseClass and Boolean
   * to the boolean union. Any other name, including null, returns null so the caller can fall
   * back. The Numeric branch dereferences symbolTree, so it must be non-null there.
   */
  @Nullable
  static RType createTypeForPrimitiveTypes(FileSymbolTree symbolTree, String className) {
    if ("Numeric".equals(className) || "Integer".equals(className)) {
      return createTypeBySymbol(symbolTree, symbolTree.getTopLevelClass("Fixnum"), Context.INSTANCE);
    } else if ("TrueClass".equals(className) || "FalseClass".equals(className) || "Boolean".equals(className)) {
      return createBoolType(symbolTree);
    }
    return null;
  }
}
