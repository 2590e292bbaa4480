/*
 * Resolves and creates entries in a per-file Ruby symbol tree. A name lookup tries registered type
 * providers first, then the scope walk of findSymbolInHierarchy, then the enclosing parents of the
 * starting symbol. The path overload chains these lookups one segment at a time. create resolves
 * the parent path with creation enabled, so missing segments become symbols from
 * findOrCreateUndef, and then adds through addWithMerge, which may return an existing symbol
 * instead.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public class SymbolCoreUtil {

  // Symbols with these types merge when added to tree
  // if new symbol added has type from this list and
  // there is already a symbol with same name and type as new one
  // declarations from new symbol are transferred to
  // existing symbol, new symbol is not added
  static final TypeSet TYPES_TO_MERGE = new TypeSet(
      Type.MODULE, Type.CLASS, Type.INSTANCE_METHOD, Type.CLASS_METHOD);


  private SymbolCoreUtil() {
  }

  /**
   * Resolves one name relative to root and returns null when nothing of an allowed type is found
   * and _create is false.
   */
  public static Symbol find(@NotNull FileSymbolTree tree, @NotNull Symbol root, @NotNull String name, boolean fromRoot, boolean _create, TypeSet types, Context context) {
    Symbol symbol = null;
    if (fromRoot || !RubyTokenTypes.kSELF.toString().equals(name)) {
      // find if we can use some type provider to resolve symbol
      RType type = null;
      // Providers are asked in extension order, and the first non-null type wins.
      for (RubyTypeProvider typeProvider : Extensions.getExtensions(RubyTypeProvider.EP_NAME)) {
        type = typeProvider.createTypeBySymbol(tree, root, context);
        if (type != null) break;
      }

      // A provider's type replaces the hierarchy walk entirely, so a member of a disallowed type
      // falls through to the outer-scope search below.
      if (type != null) {
        symbol = type.getMemberForName(name);
        if (symbol != null && !types.contains(symbol.getType())) {
          symbol = null;
        }
      } else {
        symbol = findSymbolInHierarchy(tree, root, name, types, context);
      }

      // not found: search for the name at higher levels of symbol structure
      if (symbol == null) {
        Symbol sym = root;
        // A FILE root is searched again with the outer-type filter, while any other root starts
        // the upward walk at its parent.
        if (sym.getType() != Type.FILE) sym = sym.getParentSymbol();
        while (symbol == null && sym != null) {
          Children children = tree.getChildren(sym);
          // Each level offers only the requested types that are also visible from it. Example:
          // types {CLASS, INSTANCE_METHOD} at a level whose visible outer types hold only CLASS
          // can match only a CLASS.
          symbol = children.getSymbolByNameAndTypes(name, types.intersect(SymbolUtil.getVisibleOuterTypes(sym)));
          sym = sym.getParentSymbol();
        }
      }
    } else {      // special case: name == "self"
      // A relative self resolves to the nearest module, class or file symbol, and no type filter
      // is applied.
      symbol = SymbolUtil.getModuleOrClassOrFileSymbol(root);
    }
    if (symbol == null && _create) symbol = findOrCreateUndef(tree, root, name);
    return symbol;
  }

  /**
   * Resolves a path such as ["A", "B", "foo"]: A by name from root, B as a module or class member
   * of A, and foo as a member of B of the given types. An empty path returns root, or the tree
   * root when fromRoot is set.
   */
  public static Symbol find(@NotNull FileSymbolTree tree, @NotNull Symbol root, @NotNull List<String> path, boolean fromRoot, boolean _create, TypeSet types, Context context) {
    if (fromRoot) {
      root = tree.getRootSymbol();
    }
    Symbol current = root;
    int size = path.size();
    for (int i = 0; i < size; i++) {
      String name = path.get(i);
      TypeSet acceptableTypes = i != size - 1 ? Types.MODULE_OR_CLASS : types;
      if (i == 0) {
        current = find(tree, root, name, fromRoot, _create, acceptableTypes, context);
        if (current == null) {
          // With creation enabled the single-name find never returns null, because
          // findOrCreateUndef always yields a symbol.
          assert !_create : "forceCreate cannot be true here";
          return null;
        }
      } else {
        assert current != null : "We shouldn`t be here if we couldn`t found symbol for previous part of whole path";
        Symbol last = current;
        current = null;
        // Intermediate segments use CLASS_PRIVATE, so nesting resolves whatever the caller's
        // context is.
        RType lastType = RTypeFactory.createTypeBySymbol(tree, last, i != size - 1 ? Context.CLASS_PRIVATE :  context);
        Symbol symbol = lastType.getMemberForName(name);
        if (symbol == null || !acceptableTypes.contains(symbol.getType())) symbol = null;
        if (symbol != null) current = symbol;
        if (current == null && _create) {
          current = findOrCreateUndef(tree, last, name);
        }
        if (current == null) return null;
      }
    }
    return current;
  }

  /**
   * A NOT_DEFINED match is only a fallback that any later match replaces, while a defined match
   * can only be replaced by another defined match at the same level. The walk stops once a defined
   * match is held, and the method returns null if no level matches.
   */
  @Nullable
  public static Symbol findSymbolInHierarchy(@NotNull final FileSymbolTree fileSymbolTree, @NotNull Symbol root, @NotNull final String name, final TypeSet acceptableTypes,
                                             Context context) {
    final Ref<Symbol> result = new Ref<Symbol>();
    SymbolScopeUtil.processSymbolScope(fileSymbolTree, root, context, new SymbolProcessor() {
      @Override
      public boolean process(Symbol currentSymbol, Context localContext) {
        for (Symbol symbol : currentSymbol.getChildren(fileSymbolTree).getSymbolsByNameAndTypes(name, acceptableTypes)) {
          // allow symbol replacement only to non-fake symbol
          if ((symbol.getType() != Type.NOT_DEFINED || (result.isNull() || result.get().getType() == Type.NOT_DEFINED)) && localContext.accept(symbol)) {
            result.set(symbol);
          }
        }
        // continue processing if found only fake symbol
        return result.isNull() || result.get().getType() == Type.NOT_DEFINED;
      }});
    return result.get();
  }

  /**
   * Example: path ["A", "B"] resolves or creates A under root (or the tree root when fromRoot is
   * set), then registers B under A.
   */
  @NotNull
  public static Symbol create(@NotNull FileSymbolTree tree, @NotNull Symbol root, @NotNull List<String> path, boolean fromRoot, Type type, @NotNull PsiElement declaration) {
    int size = path.size();
    assert size > 0;

    List<String> parentPath = path.subList(0, size - 1);
    String name = path.get(size - 1);

    // Creation is enabled so a missing parent segment becomes a placeholder, which keeps parent
    // non-null for the registration.
    Symbol parent = find(tree, root, parentPath, fromRoot, true, Types.MODULE_OR_CLASS, Context.CLASS_PRIVATE);
    Symbol symbol = SymbolImpl.createAndRegister(tree, name, type, parent, declaration);
    symbol = addWithMerge(tree, parent, symbol);
    return symbol;
  }

  /**
   * Returns root's NOT_DEFINED child with this name or, if there is none, adds a child whose type
   * is guessed from the name.
   */
  @NotNull
  private static Symbol findOrCreateUndef(@NotNull FileSymbolTree tree, @NotNull Symbol root, @NotNull String name) {
    final Children children = tree.getChildren(root);
    Symbol symbol = children.getSymbolByNameAndType(name, Type.NOT_DEFINED);
    if (symbol == null) {
      symbol = children.getSymbolByNameAndType(name, Type.NOT_DEFINED);
      if (symbol == null) {
        Type type = Type.guessTypeByName(name);
        symbol = tree.addChild(root, new SymbolImpl(name, type, root));
      }
    }
    return symbol;
  }

  /**
   * Callers must use the returned symbol, which is either newSymbol or the sibling that absorbed
   * its declarations. The casts require a FileSymbolTreeImpl.
   */
  public static Symbol addWithMerge(@NotNull FileSymbolTree tree, @NotNull Symbol root, @NotNull Symbol newSymbol) {
    String name = newSymbol.getName();
    Type type = newSymbol.getType();
    // Unnamed symbols are added without any merge check.
    if (name == null) {
      ((FileSymbolTreeImpl) tree).addChildToTree(root, newSymbol);
      return newSymbol;
    }

    // merge module declarations
    final Children children = tree.getChildren(root);
    Symbol existingSymbol = children.getSymbolByNameAndType(name, type);
    // An existing sibling whose type is outside TYPES_TO_MERGE does not block the add, so both
    // same-name symbols end up in the tree.
    if (existingSymbol != null && TYPES_TO_MERGE.contains(type)) {
      for (PsiElement declaration : tree.getAllDeclarations(newSymbol)) {
        tree.addDeclaration(existingSymbol, declaration);
      }
      ((FileSymbolTreeImpl) tree).myDeclarationsMap.remove(newSymbol);
      // we don't add new Symbol to tree, returning existing one instead
      return existingSymbol;
    } else {
      // no symbol to merge with: a new MODULE/CLASS symbol
      // replaces NOT_DEFINED symbol with the same name
      if (type == Type.MODULE || type == Type.CLASS) {
        Symbol replacement = children.getSymbolByNameAndType(name, Type.NOT_DEFINED);
        if (replacement != null) {
          // The placeholder keeps its identity and only its type changes, so holders of it now see
          // a MODULE or CLASS.
          replacement.setType(type);
          for (PsiElement declaration : tree.getAllDeclarations(newSymbol)) {
            tree.addDeclaration(replacement, declaration);
          }
          // we don't add new Symbol to tree, returning existing one instead
          ((FileSymbolTreeImpl) tree).myDeclarationsMap.remove(newSymbol);
          return replacement;

        }
      }
      ((FileSymbolTreeImpl) tree).addChildToTree(root, newSymbol);
      return newSymbol;
    }
  }
}
