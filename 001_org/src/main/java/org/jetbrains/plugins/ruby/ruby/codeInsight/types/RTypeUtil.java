/*
 * Builds Ruby type objects (RType) from symbols of a file symbol tree, combines pairs of types,
 * and merges collections of symbols. createTypeBySymbol picks a calling context (instance,
 * protected instance or class) and then dispatches on the symbol's kind. Usage inference, special
 * Array/Range types or a plain symbol type can each supply the result. joinOr and joinAnd try a
 * chain of shortcuts before falling back to joinTypes, which merges duck types or builds a union.
 * The union and intersection helpers match symbols by name and wrap differing pairs in a
 * MultiSymbol. The remaining factories return computables that defer type creation until a tree is
 * supplied; the class holds no mutable state, only constants and a logger.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.CallableSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTreeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.TypedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RArrayType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RRangeType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDuckTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDynamicType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFilteredType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RJoinTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RUnionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public class RTypeUtil {
  /**
   * Used only by the receiver computable, to report an expression that is not a reference.
   */
  private static final Logger log = Logger.getInstance(RTypeUtil.class.getName());

  /**
   * Ignores the tree it is given and hands back the empty type singleton every time.
   */
  public static final RTypeComputable EMPTY_TYPE_COMPUTABLE = new RTypeComputable() {
    @NotNull
    public RType getType(FileSymbolTree symbolTree) {
      return REmptyType.INSTANCE;
    }
  };

  /**
   * Builds a fresh TrueClass-or-FalseClass type for each tree it is called with, through
   * createBoolType.
   */
  public static final RTypeComputable BOOLEAN_COMPUTABLE = new RTypeComputable() {
    @NotNull
    public RType getType(FileSymbolTree symbolTree) {
      return createBoolType(symbolTree);
    }
  };

  /**
   * Private so the class cannot be instantiated; every member is static.
   */
  private RTypeUtil(){}

  /**
   * Create RType of class fully qualified name
   *
   * @param className Fully Qualified class name
   * @param helper EXpression which helps to find the class
   * @return RType
   */
  public static RType createTypeClassName(@Nullable FileSymbolTree tree, @NotNull String className, @NotNull RPsiElement helper) {
    // Looks up the top-level class by name, then lets the helper-based overload derive the context
    // from where the helper sits in the PSI tree.
    return createTypeBySymbol(tree, SymbolUtil.getTopLevelClassByName(tree, className), helper);
  }

  /**
   * Create RType of class fully qualified name
   *
   * @param className Fully Qualified class name
   * @param context Context of whether it is a instance or class context
   * @return RType
   */
  public static RType createTypeClassName(@Nullable FileSymbolTree tree, @NotNull String className, @NotNull Context context) {
    // Same lookup as above, but the caller fixes the context instead of having it derived from a
    // PSI element.
    return createTypeBySymbol(tree, SymbolUtil.getTopLevelClassByName(tree, className), context);
  }
  
  /**
   * Chooses the context from the helper's position, then delegates to the context overload.
   * Example: a helper inside an instance method of class B, where B inherits from the symbol's
   * class A, gets INSTANCE_PROTECTED; the same helper inside `def self.x` or at class level gets
   * INSTANCE. A null symbol short-circuits to the empty type before any PSI walking.
   */
  public static RType createTypeBySymbol(@Nullable FileSymbolTree tree, @Nullable Symbol symbol, @NotNull RPsiElement helper) {
    if (symbol == null) return REmptyType.INSTANCE;//The symbol can't be null, or type can't be obtained

    //Context would be instance or protected instance
    //Inside an instance method of an inheritor class, context is protected instance

    Context context = Context.INSTANCE;

    RContainer container = helper.getParentContainer();
    // Singleton methods are excluded, so a helper in a singleton method keeps plain instance
    // context even inside an inheritor class.
    if (container instanceof RMethod && !(container instanceof RSingletonMethod)) {

      final RContainer parentContainer = container.getParentContainer();

      if (parentContainer instanceof RClass) {
        // Inheritance is tested against the symbol's full path, so the check depends on the
        // symbol, not on the helper's own class name.
        final boolean inheritor = RContainerUtil.isInheritor((RClass) parentContainer, SymbolUtil.getSymbolFullPath(symbol));
        if (inheritor) {
          context = Context.INSTANCE_PROTECTED;
        }
      }
    }

    return createTypeBySymbol(tree, symbol, context);
  }

  /**
   * Create the type used by the symbol
   *
   * @param symbol Symbol to get the type from
   * @param context Either instance or class context
   * @return Type used by the symbol
   */
  public static RType createTypeBySymbol(@Nullable FileSymbolTree tree, @Nullable Symbol symbol, @NotNull Context context) {
    //By default the type is empty
    RType resultType = REmptyType.INSTANCE;

    // The TypedSymbol test comes before all kind checks, so a typed symbol's own getType overrides
    // every rule below, including the Array/Range special case.
    if (symbol == null) {
      //The symbol can't be null, or type can't be obtained
      return resultType;
    }
    else if (symbol instanceof TypedSymbol) {
      //Create symbol by getType method
      resultType = ((TypedSymbol)symbol).getType(tree, context);
    }
    else {
      //Get type of the symbol

      final Type symbolType = symbol.getType();

      // A method-like symbol that is not a TypedSymbol has no way to report a return type, so it
      // stays empty.
      if (Types.METHODS_LIKE.contains(symbolType)) {
        //Stop here when symbol is callable but do not implement a type returning e.g. methods
        return resultType;
      }

      // If the last declaration is missing or is not an RPsiElement, the constant or global falls
      // through to the class and module checks below instead of returning.
      if (symbolType == Type.CONSTANT || symbolType == Type.GLOBAL_VARIABLE) {
        //Infer type of constant or global variable from their usage within ruby code

        final PsiElement declaration = symbol.getLastDeclaration(tree);
        if (declaration instanceof RPsiElement) {
          return createTypeByUsage(tree, (RPsiElement)declaration);
        }
      }

      // Array and Range get element-aware types only when a tree is available and the class is a
      // direct child of the root. A nested class such as Foo::Array gets an ordinary symbol type.
      // The element type starts empty.
      if (tree != null) {
        if (symbolType == Type.CLASS) {
          final Symbol rootSymbol = tree.getRootSymbol();
          //Is root symbol is immediate parent of the Class symbol
          final boolean inTopLevel = symbol.getParentSymbol() == rootSymbol;

          if (inTopLevel) {
            //Special treatment for top level Array and Range classes

            if ("Array".equals(symbol.getName())) {
              return new RArrayType(tree, context, REmptyType.INSTANCE);
            }
            else if ("Range".equals(symbol.getName())) {
              return new RRangeType(tree, context, REmptyType.INSTANCE);
            }
          }
        }
      }

      // With a tree, the tree is cast to FileSymbolTreeImpl, so any other FileSymbolTree
      // implementation reaching this point would throw ClassCastException. Without a tree,
      // RSymbolTypeImpl.create is called with the null tree.
      if (Types.MODULE_OR_CLASS_OR_FILE.contains(symbolType)) {
        //create type for class or modules

        if (tree != null) {
          //When tree available, can get the RSymbolType from FileSymbolTreeImpl
          resultType = ((FileSymbolTreeImpl)tree).createSymbolType(symbol, context);
        }
        else {
          resultType = RSymbolTypeImpl.create(tree, symbol, context);
        }
      }
    }

    // Any symbol kind not handled above returns the empty type set at the start.
    return resultType;
  }

  /**
   * Collects usage access for the declaring element and lets the inference helper derive a type
   * from how the value is used.
   */
  private static RType createTypeByUsage(FileSymbolTree fileSymbolTree, @NotNull RPsiElement element) {
    return TypeInferenceHelper.inferUsageType(fileSymbolTree, UsageAnalyzer.createUsageAccess(element));
  }

  /**
   * Structural equality in three steps: plain equals, then the empty-type rule, then
   * order-insensitive comparison of member collections. Example: two distinct duck types whose
   * members are equal `each` and `size` symbols compare equal. The empty type never equals a
   * non-empty one, even one with no members.
   */
  public static boolean equal(@NotNull RType type1, @NotNull RType type2) {
    if (type1.equals(type2)) return true;

    //If either type is REmptyType, both have to be empty
    boolean type1IsEmptyType = type1 instanceof REmptyType;
    boolean type2IsEmptyType = type2 instanceof REmptyType;

    // Reached only when at least one side is empty; the result is true only if both are.
    if (type1IsEmptyType || type2IsEmptyType) return type1IsEmptyType == type2IsEmptyType;

    return Comparing.haveEqualElements(type1.getMembers(), type2.getMembers());
  }

  @Nullable
  public static Symbol intersection(Symbol s1, Symbol s2) {
    // A null on either side yields null rather than the other symbol.
    if (s1 == null || s2 == null) return null;
    if (s1 == s2) return s1;

    // The combined symbol takes its name and kind from s1.
    return new MultiSymbol(s1.getName(), s1.getType(), s1, s2);
  }

  /**
   * Matches symbols by name and keeps names present in both collections. Within each collection a
   * later symbol with the same name overwrites an earlier one, and nameless symbols are dropped.
   * Example: c1 = {a, b}, c2 = {b', c} gives [b] if b equals b', otherwise [MultiSymbol b(b, b')].
   */
  public static Collection<Symbol> intersection(@NotNull Collection<Symbol> c1, @NotNull Collection<Symbol> c2) {
    // An empty side returns the other collection itself, not an empty result, so emptiness acts as
    // "no restriction".
    if (c1.isEmpty()) return c2;
    if (c2.isEmpty()) return c1;

    final Map<String, Symbol> index1 = new HashMap<String, Symbol>();
    for (Symbol symbol : c1) {
      final String name = symbol.getName();
      if (name != null) {
        index1.put(name, symbol);
      }
    }

    final Map<String, Symbol> index2 = new HashMap<String, Symbol>();
    for (Symbol symbol : c2) {
      final String name = symbol.getName();
      if (name != null) {
        index2.put(name, symbol);
      }
    }

    final ArrayList<Symbol> result = new ArrayList<Symbol>();

    final Set<String> keys = index1.keySet();
    final Set<String> keys2 = index2.keySet();

    // Iterates a HashMap key set, so the order of the result is not defined.
    for (String s : keys) {
      if (keys2.contains(s)) {
        final Symbol symbol1 = index1.get(s);
        final Symbol symbol2 = index2.get(s);

        if (Comparing.equal(symbol1, symbol2)) {
          result.add(symbol1);
        }
        else {
          final Symbol symbol = new MultiSymbol(s, symbol1.getType(), symbol1, symbol2);
          result.add(symbol);
        }
      }
    }

    return result;
  }

  /**
   * Return union of symbols if they are not the same
   *
   * @return null if both args are nulls, the non-null one if only one is given, otherwise the union of symbols
   */
  @Nullable
  public static Symbol union(@Nullable Symbol s1, @Nullable Symbol s2) {
    if (s1 == null && s2 == null) return null;
    if (s1 != null && s2 == null) return s1;
    if (s1 == null) return s2;

    if (s1 == s2) return s1;
    return new MultiSymbol(s1.getName(), s1.getType(), s1, s2);
  }

  /**
   * Same name indexing as intersection, but every name from either side is kept. Example: c1 = {a,
   * b}, c2 = {b', c} gives a, c and either b or MultiSymbol b(b, b'), in hash order. An empty side
   * returns the other collection instance unchanged.
   */
  public static Collection<Symbol> union(@NotNull Collection<Symbol> c1, @NotNull Collection<Symbol> c2) {
    if (c1.isEmpty()) return c2;
    if (c2.isEmpty()) return c1;

    final Map<String, Symbol> index1 = new HashMap<String, Symbol>();
    for (Symbol symbol : c1) {
      final String name = symbol.getName();
      if (name != null) {
        index1.put(name, symbol);
      }
    }

    final Map<String, Symbol> index2 = new HashMap<String, Symbol>();
    for (Symbol symbol : c2) {
      final String name = symbol.getName();
      if (name != null) {
        index2.put(name, symbol);
      }
    }

    // The set collapses names present on both sides, so each name yields exactly one result entry.
    final Set<String> keys = new HashSet<String>();
    keys.addAll(index1.keySet());
    keys.addAll(index2.keySet());

    final ArrayList<Symbol> result = new ArrayList<Symbol>(keys.size());

    for (String s : keys) {
      final Symbol symbol1 = index1.get(s);
      final Symbol symbol2 = index2.get(s);

      if (symbol1 == null) {
        result.add(symbol2);
      }
      else if (symbol2 == null) {
        result.add(symbol1);
      }
      else {
        if (Comparing.equal(symbol1, symbol2)) {
          result.add(symbol1);
        }
        else {
          final Symbol symbol = new MultiSymbol(s, symbol1.getType(), symbol1, symbol2);
          result.add(symbol);
        }
      }
    }

    return result;
  }

  /**
   * Combines two alternatives, trying shortcuts in a fixed order: equality, then an empty side,
   * then one type already being the first part of the other union. Next, unions sharing a first
   * part merge their second parts, NilClass is absorbed between typed types, join containment
   * applies, and subsumption is checked. Otherwise two typed types become a join, and untyped ones
   * go through joinTypes.
   */
  public static RType joinOr(@NotNull RType type1, @NotNull RType type2) {
    if (type1.equals(type2)) {
      return type1;
    }

    if (type1 instanceof REmptyType) return type2;
    if (type2 instanceof REmptyType) return type1;

    // Only the union's first part is compared here; a match against its second part is handled
    // later by isSubsumedBy, and only when both types are typed.
    if (type2 instanceof RUnionTypeImpl) {
      if (type1.equals(((RUnionTypeImpl)type2).myType1)) {
        return type2;
      }
    }

    if (type1 instanceof RUnionTypeImpl) {
      if (type2.equals(((RUnionTypeImpl)type1).myType1)) {
        return type1;
      }
    }

    // Unions with the same first part keep it and merge their second parts' members. Example: (A |
    // duck{x}) with (A | duck{y}) gives A | duck{x, y}.
    if (type1 instanceof RUnionTypeImpl && type2 instanceof RUnionTypeImpl) {
      if (((RUnionTypeImpl)type1).myType1.equals(((RUnionTypeImpl)type2).myType1)) {
        final RUnionTypeImpl union1 = (RUnionTypeImpl)type1;
        final RUnionTypeImpl union2 = (RUnionTypeImpl)type2;
        return RUnionTypeImpl.createUnionType(union1.myType1, mergeDuckTypes(union1.myType2, union2.myType2));
      }
    }

    // NilClass is dropped when both sides are typed. Example: joinOr(NilClass type, String type)
    // returns the String type instead of a join.
    if (type1.isTyped() && type2.isTyped()) {
      if (isNilClassType(type1)) {
        return type2;
      }
      if (isNilClassType(type2)) {
        return type1;
      }
    }

    if (type1 instanceof RJoinTypeImpl) {
      RJoinTypeImpl join1 = (RJoinTypeImpl)type1;

      if (join1.containsType(type2)) {
        return type1;
      }
    }

    if (type2 instanceof RJoinTypeImpl) {
      RJoinTypeImpl join2 = (RJoinTypeImpl)type2;

      if (join2.containsType(type1)) {
        return type2;
      }
    }

    // Two typed types: the subsumed one is returned when either subsumes the other, otherwise a
    // join of both is built.
    if (type1.isTyped() && type2.isTyped()) {
      if (isSubsumedBy(type1, type2)) {
        return type1;
      }
      if (isSubsumedBy(type2, type1)) {
        return type2;
      }
      return RJoinTypeImpl.createJoinType(type1, type2);
    }

    // At least one side is untyped, so duck and union merging applies.
    return joinTypes(type1, type2);
  }

  /**
   * Matches by simple name only, so any class symbol named NilClass counts, wherever it is nested;
   * non-symbol types are never treated as nil.
   */
  private static boolean isNilClassType(RType type) {
    if (type instanceof RSymbolType) {
      final Symbol symbol = ((RSymbolType)type).getSymbol();
      return (symbol.getType() == Type.CLASS && "NilClass".equals(symbol.getName()));
    }

    return false;
  }

  /**
   * Unlike joinOr, only equality and empty shortcuts apply before joinTypes, with no NilClass,
   * join or subsumption handling.
   */
  public static RType joinAnd(@NotNull RType type1, @NotNull RType type2) {
    if (type1.equals(type2)) {
      return type1;
    }

    if (type1 instanceof REmptyType) return type2;
    if (type2 instanceof REmptyType) return type1;

    return joinTypes(type1, type2);
  }

  /**
   * Dispatches by the kinds of the pair. Two ducks are merged, and a duck with a union is folded
   * into the union's duck part. A duck with a symbol type may collapse to that symbol type. Every
   * other pair, including a duck-symbol pair that does not collapse, becomes a union of the two.
   */
  private static RType joinTypes(RType type1, RType type2) {
    if (type1 instanceof RDuckType && type2 instanceof RDuckType) {
      return mergeDuckTypes(type1, type2);
    }
    if (type1 instanceof RDuckType && type2 instanceof RUnionTypeImpl) {
      return joinDuckWithUnion((RDuckType)type1, (RUnionTypeImpl) type2);
    }
    if (type2 instanceof RDuckType && type1 instanceof RUnionTypeImpl) {
      return joinDuckWithUnion((RDuckType)type2, (RUnionTypeImpl) type1);
    }
    if (type1 instanceof RDuckType && type2 instanceof RSymbolType) {
      final RType rType = joinDuckWithSymbol((RDuckType)type1, (RSymbolType)type2);
      if (rType != null) return rType;
    }
    if (type2 instanceof RDuckType && type1 instanceof RSymbolType) {
      final RType rType = joinDuckWithSymbol((RDuckType)type2, (RSymbolType)type1);
      if (rType != null) return rType;
    }
    return RUnionTypeImpl.createUnionType(type1, type2);
  }

  /**
   * Always returns a new RDuckTypeImpl built from getMembers of any RType, which is how joinOr
   * merges the second parts of unions. Members of the first type are added first. Members of the
   * second are added only if not contained by equals in the first. Example: {each, size} + {size,
   * map} gives {each, size, map} when both `size` symbols are equal.
   */
  private static RType mergeDuckTypes(RType firstType, RType secondType) {
    final RDuckTypeImpl rDuckType = new RDuckTypeImpl();
    final Collection<Symbol> members = firstType.getMembers();
    for (Symbol member : members) {
      rDuckType.addMember(member);
    }
    final Collection<Symbol> members1 = secondType.getMembers();
    for (Symbol member : members1) {
      if (!members.contains(member)) {
        rDuckType.addMember(member);
      }
    }
    return rDuckType;
  }

  /**
   * Folds the duck into whichever union part is a duck, checking myType1 first. If the merged duck
   * equals the other part, that single type is returned; otherwise a new union has the merged duck
   * first. If neither part is a duck, the whole union becomes the second part of a new union.
   */
  private static RType joinDuckWithUnion(RDuckType rDuckType, RUnionTypeImpl unionType) {
    if (unionType.myType1 instanceof RDuckType) {
      final RType rType = mergeDuckTypes(rDuckType, unionType.myType1);
      if (rType.equals(unionType.myType2)) {
        return rType;
      }
      return RUnionTypeImpl.createUnionType(rType, unionType.myType2);
    }
    if (unionType.myType2 instanceof RDuckType) {
      final RType rType = mergeDuckTypes(rDuckType, unionType.myType2);
      if (rType.equals(unionType.myType1)) {
        return rType;
      }
      return RUnionTypeImpl.createUnionType(rType, unionType.myType1);
    }
    return RUnionTypeImpl.createUnionType(rDuckType, unionType);
  }

  @Nullable
  private static RType joinDuckWithSymbol(RDuckType rDuckType, RSymbolType symbolType) {
    Collection<Symbol> members = rDuckType.getMembers();
    if (members.size() == 1) {
      final String name = members.iterator().next().getName();
      if (name != null && symbolType.getMemberForName(name) != null) {
        return symbolType;
      }
    }
    return null;
  }

  /**
   * Returns true when testedType adds nothing beyond superType. For a union super, tested may
   * equal either part. A tested union may also share one part and have its other part subsumed by
   * the remaining part, in any of four pairings, checked recursively. Ducks compare member names,
   * and a join containing superType counts. A failed union check falls through to the remaining
   * tests rather than returning false.
   */
  private static boolean isSubsumedBy(RType testedType, RType superType) {
    if (superType instanceof RUnionTypeImpl) {
      final RUnionTypeImpl unionType = (RUnionTypeImpl)superType;
      if (testedType instanceof RUnionTypeImpl) {
        final RUnionTypeImpl testedUnionType = (RUnionTypeImpl)testedType;
        if (testedUnionType.myType1.equals(unionType.myType2) && isSubsumedBy(testedUnionType.myType2, unionType.myType1)) {
          return true;
        }
        if (testedUnionType.myType2.equals(unionType.myType1) && isSubsumedBy(testedUnionType.myType1, unionType.myType2)) {
          return true;
        }
        if (testedUnionType.myType2.equals(unionType.myType2) && isSubsumedBy(testedUnionType.myType1, unionType.myType1)) {
          return true;
        }
        if (testedUnionType.myType1.equals(unionType.myType1) && isSubsumedBy(testedUnionType.myType2, unionType.myType2)) {
          return true;
        }
      }
      if (unionType.myType1.equals(testedType) || unionType.myType2.equals(testedType)) {
        return true;
      }
    }

    if (testedType instanceof RDuckTypeImpl && superType instanceof RDuckTypeImpl) {
      final Collection<Symbol> testedMembers = testedType.getMembers();
      final Collection<Symbol> superMembers = superType.getMembers();
      // A tested duck with more members cannot fit, so this exits before any name lookups.
      if (testedMembers.size() > superMembers.size()) {
        return false;
      }
      for (Symbol testedMember : testedMembers) {
        // Members are matched by name only, not by equals, so two different symbols with the same
        // name count as the same member.
        if (superType.getMemberForName(testedMember.getName()) == null) {
          return false;
        }
      }
      return true;
    }

    // A join that contains the super type is treated as covered by it.
    if (testedType instanceof RJoinTypeImpl && ((RJoinTypeImpl) testedType).containsType(superType)) {
      return true;
    }

    return false;
  }

  /**
   * Get symbol from RType which is related to the birth of the RType e.g. RJoinType
   *
   * @return Symbol it is of RSymbolType otherwise null
   */
  @Nullable
  public static Symbol getBirthTypeSymbol(RType rType) {
    // Unwraps recursively: delegated and filtered types go to their original, and a join goes to
    // its first type, until a symbol type is reached. Example: join(A, B) wrapped in a filter
    // yields A's symbol. Unions, ducks and any other type give null.
    if (rType instanceof RDelegatedType) {
      rType = ((RDelegatedType)rType).getOriginalType();
      return getBirthTypeSymbol(rType);
    }

    if (rType instanceof RFilteredType) {
      rType = ((RFilteredType)rType).getOriginalType();
      return getBirthTypeSymbol(rType);
    }

    if (rType instanceof RJoinType) {
      rType = ((RJoinType)rType).getType1();
      return getBirthTypeSymbol(rType);
    }

    if (rType instanceof RSymbolType) {
      return ((RSymbolType)rType).getSymbol();
    }

    return null;
  }

  /**
   * Create Boolean type for its value
   *
   * @return RType of either ::TrueClass or ::FalseClass
   */
  @NotNull
  public static RType createBoolType(@Nullable FileSymbolTree tree) {
    // Looks up TrueClass and FalseClass in instance context. If one class is missing, its type is
    // empty and joinOr returns the other; if both are missing, the result is empty. Otherwise the
    // pair is combined by joinOr's rules.
    return RTypeUtil.joinOr(
            RTypeUtil.createTypeBySymbol(tree, SymbolUtil.getTopLevelClassByName(tree, "TrueClass"), Context.INSTANCE),
            RTypeUtil.createTypeBySymbol(tree, SymbolUtil.getTopLevelClassByName(tree, "FalseClass"), Context.INSTANCE));
  }


  /**
   * Returns computable that resolves the fully qualified class name into a type,
   * falling back to primitive types for names without ':'
   * @param typeBirthClassQualifiedName fully qualified class name
   */
  @NotNull
  public static RSymbolBasedTypeComputable createTypeByNameComputable(final String typeBirthClassQualifiedName) {
    // Resolution happens each time getType is called, with the tree supplied then; the symbol and
    // context arguments are not used.
    return new RSymbolBasedTypeComputable() {

      public @NotNull RType getType(@NotNull FileSymbolTree symbolTable, @NotNull Symbol s, @Nullable Context context) {

        RType resultType = RTypeFactory.createTypeByFQN(symbolTable, typeBirthClassQualifiedName);
        if (resultType == REmptyType.INSTANCE) {
          //Cannot find the class by fully qualified type

          //In case the type is not in FQN format, treat the name as primitive type
          if (typeBirthClassQualifiedName.indexOf(':') > -1 || (resultType = RTypeFactory.createTypeForPrimitiveTypes(symbolTable, typeBirthClassQualifiedName)) == null) {
            return REmptyType.INSTANCE;
          }
        }
        return resultType;
      }
    };
  }

  /**
   * Return an empty type
   */
  public static RSymbolBasedTypeComputable createEmptyTypeComputable() {
    // Ignores all arguments and always yields the empty singleton.
    return new RSymbolBasedTypeComputable() {
      public RType getType(@NotNull FileSymbolTree symbolTable, @NotNull Symbol symbol, @Nullable Context context) {
        return REmptyType.INSTANCE;
      }
    };
  }

  /**
   * Return an empty dynamic type optionally accepting the return type of its members
   */
  public static RSymbolBasedTypeComputable createDynamicTypeComputable(@Nullable final RSymbolBasedTypeComputable membersReturnTypeComputable) {
    // With no members computable, the dynamic type's members return type is set to the dynamic
    // type itself. Otherwise it is set to the computed type, with null replaced by the empty type.
    return new RSymbolBasedTypeComputable() {
      public @NotNull RType getType(@NotNull FileSymbolTree symbolTable, @NotNull Symbol symbol, Context context) {
        final RDynamicType rType = createDynamicType(symbolTable, symbol, context);
        if (membersReturnTypeComputable == null) {
          rType.setMembersReturnType(rType);
        } else {
          final RType returnType = membersReturnTypeComputable.getType(symbolTable, symbol, context);
          rType.setMembersReturnType(returnType == null ? REmptyType.INSTANCE : returnType);
        }
        return rType;
      }
    };
  }

  /**
   * Adds dynamic members with Conditions.alwaysTrue() as the filter, so no candidate member is
   * filtered out.
   */
  public static RDynamicType createDynamicType(final FileSymbolTree tree, final Symbol symbol, final Context context) {
    final RDynamicType rType = new RDynamicType(tree, symbol, context);
    rType.addDynamicMembers(Conditions.alwaysTrue());
    return rType;
  }

  @Nullable
  public static String getExpressionTypeName(final FileSymbolTree symbolTree, final PsiElement psiElement) {
    // Returns null when no covering expression exists or its type is the empty singleton, compared
    // by identity.
    final RExpression rExpression = RubyPsiUtil.getCoveringExpression(psiElement);

    if (rExpression != null) {
      final RType rType = rExpression.getType(symbolTree);
      if (rType != REmptyType.INSTANCE) {
        return rType.getPresentableName();
      }
    }

    return null;
  }

  /**
   * For a callable symbol used in a call, the call-specific type is preferred; a null call type
   * falls back to the typed-symbol path. A typed symbol uses CLASS context when it is a class or
   * module and INSTANCE otherwise. Any other symbol gives null.
   */
  public static RType getTypeFromTypedSymbol(final FileSymbolTree symbolTree, final PsiElement psiElement, final Symbol symbol) {
    if (symbol instanceof CallableSymbol) {
      if (psiElement instanceof RCall) {
        final RCall call = (RCall)psiElement;
        final CallableSymbol callableSymbol = (CallableSymbol)symbol;
        final RType rType = callableSymbol.getCallType(call);
        if (rType != null) {
          return rType;
        }
      }
    }

    if (symbol instanceof TypedSymbol) {
      final Type type = symbol.getType();
      final Context context = SymbolUtil.isClassOrModuleSymbol(type) ? Context.CLASS : Context.INSTANCE;
      return ((TypedSymbol) symbol).getType(symbolTree, context);
    }
    return null;
  }

  @Nullable
  public static RSymbolType extractSymbolType(RType rType) {
    if (rType instanceof RSymbolType) {
      return (RSymbolType)rType;
    }
    if (rType instanceof RDelegatedType) {
      final RDelegatedType rDelegatedType = (RDelegatedType)rType;
      return extractSymbolType(rDelegatedType.getOriginalType());
    }
    if (rType instanceof RUnionType) {
      final RUnionType rUnionType = (RUnionType)rType;
      final RSymbolType symbolType = extractSymbolType(rUnionType.getType1());
      if (symbolType != null) {
        return symbolType;
      }
      return extractSymbolType(rUnionType.getType2());
    }
    return null;
  }

  /**
   * Returns type computable that should return a type object of same type as reference expression receiver
   */
  @NotNull
  public static RPsiBasedTypeComputable createReceiverTypeComputable() {
    RPsiBasedTypeComputable rTypeComputable = new RPsiBasedTypeComputable() {
      public @Nullable RType getType(@NotNull FileSymbolTree symbolTree, @NotNull Symbol symbol, @NotNull RExpression rExpression) {
        if (!(rExpression instanceof RReference)) {
          // The error records the symbol's fully qualified name and the expression text, and the
          // method then continues to the cast below.
          log.error("Reference expected for symbol" +
                    " [" + SymbolUtil.getSymbolFullyQualifiedName(symbol) + "]" + " and expression: " + rExpression.getText());
        }
        return createTypeSameAsReceiver(symbolTree, (RReference)rExpression);
      }
    };
    return rTypeComputable;
  }

  /**
   * Return type object of same type as reference expression receiver
   */
  public static RType createTypeSameAsReceiver(@NotNull FileSymbolTree symbolTree
                                                , @NotNull RReference referenceExpression) {

    // Stays empty unless the receiver exists and resolves, through the cached resolver, to a class
    // or module symbol. Example: in `Foo.bar`, a receiver `Foo` resolving to a class gives Foo's
    // type. A receiver resolving to anything else, or not at all, gives the empty type.
    RType rType = REmptyType.INSTANCE;
    RPsiElement receiver = referenceExpression.getReceiver();
    if (receiver != null) {
      Symbol receiverSymbol = ResolveUtil.resolveToSymbolWithCaching(symbolTree, receiver.getReference());
      if (receiverSymbol != null && SymbolUtil.isClassOrModuleSymbol(receiverSymbol.getType())) {
        // The reference expression is passed on to the factory along with the resolved receiver
        // symbol.
        rType = RTypeFactory.createTypeBySymbol(symbolTree, receiverSymbol, referenceExpression);
      }
    }
    return rType;

  }
}
