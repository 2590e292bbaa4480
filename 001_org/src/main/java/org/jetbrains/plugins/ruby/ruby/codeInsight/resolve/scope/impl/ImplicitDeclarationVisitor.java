package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects where each local variable of a scope holder is first declared (assigned, or a method,
 * block or rescue parameter), per scope element (the holder, a block or a lambda inside it). Nested
 * scope holders (classes, modules, methods) keep their own variables and are not entered.
 */
class ImplicitDeclarationVisitor extends RubyElementVisitor {
  private final ScopeHolder myHolder;
  private final Map<RPsiElement, Map<String, RIdentifier>> myDeclarations = new HashMap<RPsiElement, Map<String, RIdentifier>>();

  ImplicitDeclarationVisitor(ScopeHolder holder) {
    myHolder = holder;
  }

  public void visitRIdentifier(RIdentifier identifier) {
    if (RubyPsiUtil.isDeclaration(identifier) || identifier.isParameterDeclaration() || identifier.isBlockParameterDeclaration()
        || identifier.isRescueParameterDeclaration()) {
      final RPsiElement scope = ScopeUtil.getScopeElement(identifier);
      Map<String, RIdentifier> names = myDeclarations.get(scope);
      if (names == null) {
        names = new HashMap<String, RIdentifier>();
        myDeclarations.put(scope, names);
      }
      if (!names.containsKey(identifier.getName())) names.put(identifier.getName(), identifier);
    }
    identifier.acceptChildren(this);
  }

  public void visitElement(PsiElement element) {
    if (element instanceof ScopeHolder && element != myHolder) return;
    element.acceptChildren(this);
  }

  public Map<RPsiElement, Map<String, RIdentifier>> getDeclarationsMap() {
    return myDeclarations;
  }
}
