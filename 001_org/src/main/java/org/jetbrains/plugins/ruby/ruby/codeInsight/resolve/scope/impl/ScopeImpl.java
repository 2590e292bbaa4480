/*
 * Scope backed by the holder's control flow: the instructions are captured once at construction,
 * and a reaching-definitions data-flow pass over them yields a map from variable name to
 * ScopeVariable for each instruction position. A query for an element finds the first instruction
 * whose element is that exact object and reads the map at the same index. Implicit local
 * declarations are gathered separately by a visitor over the holder's children and searched
 * through ScopeUtil.getImplicitDeclaration. Both results are computed on first use and cached in
 * fields that this class never resets.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAEngine;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.reachingDefs.RReachingDefsDfaInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.reachingDefs.RReachingDefsSemilattice;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class ScopeImpl implements Scope {

  private final ScopeHolder holder;
  /**
   * Index i here corresponds to index i in scopeVariables.
   */
  private final Instruction[] instructions;
  /**
   * Null until computeScopeVariables first runs.
   */
  private List<DFAMap<ScopeVariable>> scopeVariables;
  private Map<RPsiElement, Map<String, RIdentifier>> implicitDeclarations;

  public ScopeImpl(final ScopeHolder holder) {
    this.holder = holder;
    this.instructions = this.holder.getControlFlow().getInstructions();
  }

  @Override
  @NotNull
  public Collection<ScopeVariable> getDeclaredVariables(@NotNull final RPsiElement element) {
    computeScopeVariables();
    // Identity comparison: an element with no instruction of its own gets an empty collection even
    // when variables are visible around it.
    for (int i = 0; i < instructions.length; i++) {
      if (instructions[i].getElement() == element) {
        return scopeVariables.get(i).values();
      }
    }
    return Collections.emptyList();
  }

  @Override
  public ScopeVariable getDeclaredVariable(@NotNull final RPsiElement element, @NotNull final String name) {
    computeScopeVariables();
    for (int i = 0; i < instructions.length; i++) {
      if (instructions[i].getElement() == element) {
        return scopeVariables.get(i).get(name);
      }
    }
    return null;
  }

  /**
   * The data-flow pass runs only on the first call; later calls return the cached list.
   */
  public List<DFAMap<ScopeVariable>> computeScopeVariables() {
    if (scopeVariables == null) {
      final RReachingDefsDfaInstance instance = new RReachingDefsDfaInstance();
      final RReachingDefsSemilattice lattice = new RReachingDefsSemilattice();
      final DFAEngine<ScopeVariable> engine = new DFAEngine<ScopeVariable>(instructions, instance, lattice);
      scopeVariables = engine.performDFA();
    }
    return scopeVariables;
  }

  @Override
  public RIdentifier getImplicitLocalVariable(@NotNull final RPsiElement element, @NotNull final String name) {
    if (implicitDeclarations == null) {
      implicitDeclarations = collectImplicitDeclarations();
    }
    final RIdentifier declareElement = ScopeUtil.getImplicitDeclaration(holder, implicitDeclarations, element, name);
    // The declaration must start at or before element's text offset; with a declaration at offset
    // 40 and a use at offset 25, null is returned.
    return declareElement != null && declareElement.getTextOffset() <= element.getTextOffset() ? declareElement : null;
  }

  private Map<RPsiElement, Map<String, RIdentifier>> collectImplicitDeclarations() {
    final ImplicitDeclarationVisitor declarationVisitor = new ImplicitDeclarationVisitor(holder);
    // Visiting starts at the holder's children, so the holder node itself is not passed to the
    // visitor.
    holder.acceptChildren(declarationVisitor);
    return declarationVisitor.getDeclarationsMap();
  }


  @Override
  @NotNull
  public ScopeHolder getScopeHolder() {
    return holder;
  }
}
