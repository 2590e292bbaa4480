package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.psi.PsiElement;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * The direct ancestors of a class or module, each with the context its members reach the container
 * in: the superclass for the class and its instances, an included module for the instances, an
 * extended module for the class itself.
 */
public class RubySuperClassesCollector {
  private RubySuperClassesCollector() {
  }

  public static Map<RContainer, Context> getSuperClassesAndAllModules(RContainer container, FileSymbolTree symbolTree) {
    final Map<RContainer, Context> result = new LinkedHashMap<RContainer, Context>();
    final Symbol symbol = SymbolUtil.getSymbolByContainer(symbolTree, container);
    if (symbol == null) return result;
    add(result, symbol, symbolTree, Type.SUPERCLASS, Context.MIXED);
    add(result, symbol, symbolTree, Type.INCLUDE, Context.INSTANCE);
    add(result, symbol, symbolTree, Type.EXTEND, Context.CLASS);
    return result;
  }

  private static void add(Map<RContainer, Context> result, Symbol symbol, FileSymbolTree symbolTree, Type type, Context context) {
    for (Symbol link : symbol.getChildren(symbolTree, type)) {
      final Symbol ancestor = link.getLinkedSymbol();
      final PsiElement declaration = ancestor == null ? null : ancestor.getLastDeclaration(symbolTree);
      if (declaration instanceof RContainer && !result.containsKey(declaration)) {
        result.put((RContainer)declaration, context);
      }
    }
  }
}
