/*
 * Extends a class-based symbol type with members that exist only by naming pattern. Callers
 * register name conditions with addDynamicMembers and may set a return type. When an ordinary
 * lookup misses, the first condition accepting the name yields a synthesized instance method. That
 * method is also declared in the file symbol tree at the last declaration of the method-missing
 * symbol.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public class RDynamicType extends RSymbolTypeImpl {

  private List<Condition<String>> conditions = new ArrayList<Condition<String>>();

  /**
   * Return type given to every synthesized method; it stays REmptyType until setMembersReturnType
   * is called.
   */
  private RType membersReturnType = REmptyType.INSTANCE;

  public RDynamicType(FileSymbolTree fileSymbolTree, @NotNull Symbol symbol, final Context context) {
    super(fileSymbolTree, symbol, context);
  }

  public void setMembersReturnType(@NotNull RType membersReturnType) {
    this.membersReturnType = membersReturnType;
  }

  @Override
  public Symbol getMemberForName(@NotNull String name) {
    final Symbol symbol = super.getMemberForName(name);
    // Conditions are consulted only for names the class itself does not define, so real members
    // take precedence.
    if (symbol == null) {
      for (Condition<String> condition : conditions) {
        if (condition.value(name)) {
          // A new symbol is built here and addDeclaration is called again on each lookup that
          // reaches this point.
          final RTypedMethodSymbol symbolType = new RTypedMethodSymbol(name, Type.INSTANCE_METHOD, getSymbol(), membersReturnType, 0, -1, false);
          declareAsMethodMissing(symbolType);
          return symbolType;
        }
      }
    }
    return symbol;
  }

  protected void declareAsMethodMissing(Symbol symbol) {
    declareAsMethodMissing(symbol, null);
  }

  protected void declareAsMethodMissing(Symbol symbol, @Nullable String paramToMissingString) {
    Symbol missing = getMethodMissing(paramToMissingString);
    // Nothing is declared when getMethodMissing finds no symbol or that symbol has no declaration
    // in this file tree.
    if(missing != null){
      PsiElement missDecl = missing.getLastDeclaration(myFileSymbolTree);
      if(missDecl != null){
        //create dynamic method
        myFileSymbolTree.addDeclaration(symbol, missDecl);
      }
    }
  }

  // ********************************************* override for dynamic code **************************************
  public void addDynamicMembers(Condition<String> condition){
    conditions.add(condition);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    final RDynamicType type = (RDynamicType)obj;

    // Contexts are compared by identity, conditions by list equality and the class symbol by
    // equals.
    return ((myContext == type.myContext) && conditions.equals(type.conditions) && mySymbol.equals(type.mySymbol));
  }
}
