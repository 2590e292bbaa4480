/*
 * Walks the scope of a Ruby symbol: the symbol itself, its included and extended modules, and its
 * superclass chain. Each visited symbol is handed with its context to a SymbolProcessor, which can
 * stop the walk by returning false. processSymbolScope walks the symbol's own hierarchy while
 * postponing top-level Object, Class and Module superclasses, then walks those, then the implicit
 * core classes. All passes share one record of visited symbols per access kind, and collectMembers
 * builds on this walk.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.HashSet;

import gnu.trove.TObjectIntHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public class SymbolScopeUtil {

  /**
   * matches() needs the whole name, so a name such as ObjectSpace is not a core class.
   */
  private static final Pattern CORE_CLASS_PATTERN = Pattern.compile("Object|Class|Module");

  private SymbolScopeUtil() {
  }

  /**
   * Returns false only when the processor stopped the walk. User-defined ancestors come before
   * core classes, so a processor that stops at its first hit prefers them.
   */
  public static boolean processSymbolScope(@Nullable FileSymbolTree tree, @NotNull Symbol symbol, Context context, SymbolProcessor symbolProcessor) {
    TObjectIntHashMap<Symbol> processedSymbols = new TObjectIntHashMap<Symbol>();
    Set<Pair<Symbol,Context>> authoritativeSymbols = new HashSet<Pair<Symbol, Context>>();
    if (!processSymbolHierarchy(tree, symbol, context, symbolProcessor, processedSymbols, true, true, authoritativeSymbols)) {
      return false;
    }
    // second pass: process postponed core superclasses
    for (Pair<Symbol, Context> pair : authoritativeSymbols) {
      // Postponed classes are walked with a null set, so a core superclass found inside them is
      // skipped, not postponed again.
      if (!processSymbolHierarchy(tree, pair.first, pair.second, symbolProcessor, processedSymbols, true, true, null)) {
        return false;
      }
    }
    // Object is tried for every symbol, while Class is tried only for classes and Module for
    // modules and classes, and only when the access accepts class-level members. A missing tree or
    // class is skipped.
    Context implicitSuperContext = context.implicitSuperclass(symbol);
    if (!processTopLevelClass(tree, implicitSuperContext, "Object", symbolProcessor, processedSymbols, true, true)) return false;
    if (context.getAccess().acceptClass()) {
      if (symbol.getType() == Type.CLASS && !processTopLevelClass(tree, implicitSuperContext, "Class", symbolProcessor, processedSymbols, true, true))
        return false;
      if ((symbol.getType() == Type.MODULE || symbol.getType() == Type.CLASS) && !processTopLevelClass(tree, implicitSuperContext, "Module", symbolProcessor, processedSymbols, true, true))
        return false;
    }
    return true;
  }

  private static boolean processTopLevelClass(@Nullable FileSymbolTree tree, Context context, String className, SymbolProcessor symbolProcessor,
                                              TObjectIntHashMap<Symbol> processedSymbols, boolean processExtends, boolean processIncludes) {
    Symbol symbolClass = tree != null ? tree.getTopLevelClass(className) : null;
    if (symbolClass != null) {
      if (!processSymbolHierarchy(tree, symbolClass, context, symbolProcessor, processedSymbols, processExtends, processIncludes, null)) return false;
    }
    return true;

  }

  public static boolean processIncludes(@Nullable FileSymbolTree tree, @NotNull Symbol symbol, Context context, SymbolProcessor symbolProcessor, Set<Pair<Symbol,Context>> authoratitive) {
    // The result is negated, so this returns true when the processor stopped the walk. Extends are
    // not followed, and a fresh visited record is used.
    return !processSymbolHierarchy(tree, symbol, context, symbolProcessor, new TObjectIntHashMap<Symbol>(), false, true, authoratitive);
  }

  /**
   * @param authoratitive collects top level core superclasses (Object, Class, Module) whose processing is postponed; may be null
   * @return true if continue processing, false if cancelled
   */
  private static boolean processSymbolHierarchy(FileSymbolTree tree, Symbol symbol, Context context, SymbolProcessor symbolProcessor,
                                                TObjectIntHashMap<Symbol> processedSymbols, boolean processExtends, boolean processIncludes, Set<Pair<Symbol,Context>> authoratitive) {
    // A symbol is visited at most once per access kind, recorded as the bit for the access
    // ordinal.
    if (isAlreadyProcessed(symbol, processedSymbols, context)) return true;
    // mark symbol as processed
    processedSymbols.put(symbol, processedSymbols.get(symbol) | (1 << context.getAccess().ordinal()));
    // The processor sees a symbol before any of its ancestors, so nearer definitions are offered
    // first.
    if (!symbolProcessor.process(symbol, context)) {
      // terminate processing if processor returned false
      return false;
    }

    // process children
    Children children = symbol.getChildren(tree);

    if (processIncludes) {
      for (Symbol include : children.getSymbolsOfType(Type.INCLUDE)) {
        Context includeContext = context.includeContext(symbol);
        if (include instanceof LinkSymbol) {
          Context  linkContext = ((LinkSymbol)include).getLinkContext();
          // A link context overrides access and the modules-classes-constants flag, but visibility
          // still comes from the caller.
          if (linkContext != null) {
            includeContext = new Context(context.getVisibility(), linkContext.getAccess(), linkContext.acceptModulesClassesConstants());
          }
        }
        if (!processSymbolHierarchy(tree, include.getLinkedSymbol(), includeContext, symbolProcessor, processedSymbols, processExtends, processIncludes, authoratitive))
          return false;
      }
    }
    if (processExtends && context.getAccess().acceptClass()) {
      for (Symbol symbolExtends : children.getSymbolsOfType(Type.EXTEND)) {
        if (!processSymbolHierarchy(tree, symbolExtends.getLinkedSymbol(), context.extendContext(symbol), symbolProcessor, processedSymbols, processExtends, processIncludes, authoratitive))
          return false;
      }
    }
    // Superclasses are followed regardless of processExtends and processIncludes.
    Context superclassContext = context.superclassContext(symbol);
    for (Symbol superclassSymbol : children.getSymbolsOfType(Type.SUPERCLASS)) {
      Symbol target = superclassSymbol.getLinkedSymbol();
      String name = target.getName();
      if (SymbolUtil.isTopLevelSymbol(target) && name != null && CORE_CLASS_PATTERN.matcher(name).matches()) {
        // special case for core classes: postpone processing of core superclass
        if (authoratitive != null) {
          // Without a set, as in the second pass, a core superclass is neither postponed nor
          // walked.
          authoratitive.add(Pair.create(target, superclassContext));
        }
      } else if (!processSymbolHierarchy(tree, target, superclassContext, symbolProcessor, processedSymbols, processExtends, processIncludes, authoratitive)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Example: after visits with ordinals 0 and 2 the mask is 0b101, whose bitCount is 2, so a visit
   * with ordinal 1 is skipped. An absent key reads as 0, meaning never visited.
   */
  private static boolean isAlreadyProcessed(Symbol symbol, TObjectIntHashMap<Symbol> processedSymbols, Context context) {
    int processedContexts = processedSymbols.get(symbol);
    boolean processed = false;
    if ((processedContexts & (1 << context.getAccess().ordinal())) > 0) {
      processed = true;
    } else {
      int bits = Integer.bitCount(processedContexts);
      if (bits >= 2) {
        processed = true;
      }
    }
    return processed;
  }

  public static List<Symbol> collectMembers(@Nullable FileSymbolTree tree, @NotNull Symbol currentSymbol, Context context) {
    return collectMembers(tree, currentSymbol, context, SymbolFilterFactory.EMPTY_FILTER);
  }

  public static List<Symbol> collectMembers(@Nullable final FileSymbolTree fileSymbolTree, @NotNull Symbol currentSymbol, Context context,
                                            final SymbolFilter filter) {
    final List<Symbol> result = new ArrayList<Symbol>();
    processSymbolScope(fileSymbolTree, currentSymbol, context, new SymbolProcessor() {
      @Override
      public boolean process(Symbol symbol, Context context) {
        // Typed symbols contribute the members of their resolved type under this context, while
        // others contribute their direct children.
        if (symbol instanceof TypedSymbol) {
          RType symbolType = ((TypedSymbol)symbol).getType(fileSymbolTree, context);
          for (Symbol member : symbolType.getMembers()) {
            if (context.accept(member) && filter.accept(member)) {
              result.add(member);
            }
          }
        } else {
          for (Symbol member : symbol.getChildren(fileSymbolTree).getAll()) {
            if (context.accept(member) && filter.accept(member)) {
              result.add(member);
            }
          }
        }
        // Always continues, so every symbol in scope is collected from.
        return true;
      }
    });
    return result;
  }
}
