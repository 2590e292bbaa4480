/*
 * Runs a forward reaching-definitions pass over Ruby control-flow instructions, mapping each
 * variable name to a ScopeVariable that holds its scope, kind and the elements that define it. fun
 * first drops locals whose scope no longer encloses the instruction's element, then
 * applyDefinition records parameter declarations, assignments and self-assignments into that
 * filtered copy. The INITIAL_MAP instance returned by initial() is compared by reference in
 * RReachingDefsSemilattice, so both classes depend on that exact object staying the neutral start
 * value.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.reachingDefs;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeVariableImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DfaInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class RReachingDefsDfaInstance implements DfaInstance<ScopeVariable> {
  /**
   * fun only reads the incoming map and writes into a new one, so this shared instance never gains
   * entries through the transfer function.
   */
  public static final DFAMap<ScopeVariable> INITIAL_MAP = new DFAMap<ScopeVariable>();

  @Override
  public DFAMap<ScopeVariable> fun(DFAMap<ScopeVariable> map, Instruction instruction) {
    final RPsiElement element = instruction.getElement();
    // Instructions with no PSI element, or whose element is the reference under completion, pass
    // the state through untouched, so a half-typed identifier never becomes a definition.
    if (element == null || element.getUserData(ReferenceCompletionUtil.REFERENCE_BEING_COMPLETED) != null) {
      return map;
    }

    // Building a new map keeps the predecessor's state unchanged for its other successors.
    DFAMap<ScopeVariable> filtered = new DFAMap<ScopeVariable>();
    for (Map.Entry<String, ScopeVariable> entry : map.entrySet()) {
      ScopeVariable value = entry.getValue();
      Type type = value.getType();
      // Class, instance and class-instance fields are kept wherever control goes. A local survives
      // only while its scope is the element or one of its ancestors, since strict is false. For
      // example, a local whose scope is a block is dropped at the first instruction outside that
      // block.
      if (type == Type.CLASS_FIELD
          || type == Type.INSTANCE_FIELD
          || type == Type.CLASS_INSTANCE_FIELD
          || PsiTreeUtil.isAncestor(value.getScope(), element, false)) {
        filtered.put(entry.getKey(), value);
      }
    }

    return applyDefinition(filtered, instruction, element);
  }

  /**
   * Mutates and returns the map it is given; only identifiers and fields can define a name, and
   * anything else returns it as is.
   */
  private static DFAMap<ScopeVariable> applyDefinition(DFAMap<ScopeVariable> map, Instruction instruction, RPsiElement element) {
    if (!(element instanceof RIdentifier || element instanceof RField)) {
      return map;
    }

    if (instruction instanceof ReadWriteInstruction) {
      final String name = ((ReadWriteInstruction) instruction).getName();
      final ScopeVariable scopeVariable = map.get(name);

      if (UsageAnalyzer.isParameter(element)) {
        // A parameter always starts a fresh variable whose single declaration is the parameter
        // element; the scope lookup is told whether a same-named variable already reaches this
        // point.
        final RPsiElement parameterScope = ScopeUtil.getParameterScope(element, scopeVariable != null);
        map.put(name, new ScopeVariableImpl(name, true, parameterScope, element));
      }
      else {
        // Plain assignment (x = ...) and self-assignment (x += ...) both define the name; an
        // identifier on the left of neither is a read and changes nothing.
        final boolean isAssignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(element) != null;
        if (isAssignment || RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(element) != null) {
          // A reassigned method parameter keeps its parameter flag, while any other existing
          // variable or a new name gets false.
          boolean isParameter = scopeVariable != null && scopeVariable.getType() == Type.METHOD_PARAMETER;
          final ScopeVariableImpl value;
          // A plain assignment, or any write to an unknown name, makes this element the only
          // declaration, reusing the known scope or computing one from the element. A
          // self-assignment to a known variable keeps its earlier scope and declarations.
          if (scopeVariable == null || isAssignment) {
            final RPsiElement scope = scopeVariable != null ? scopeVariable.getScope() : ScopeUtil.getScopeElement(element);
            value = new ScopeVariableImpl(name, isParameter, scope, element);
          }
          else {
            value = new ScopeVariableImpl(name, isParameter, scopeVariable.getScope(), scopeVariable.getDeclarations());
          }
          map.put(name, value);
        }
      }
    }
    return map;
  }

  @NotNull
  @Override
  public DFAMap<ScopeVariable> initial() {
    // Returning the one shared instance lets the semilattice recognise untouched predecessor
    // states by identity.
    return INITIAL_MAP;
  }

  @Override
  public boolean isForward() {
    // Forward: each instruction's state is derived from its predecessors' states.
    return true;
  }
}
