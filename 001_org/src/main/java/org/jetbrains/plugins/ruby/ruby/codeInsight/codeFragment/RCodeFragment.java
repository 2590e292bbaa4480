package org.jetbrains.plugins.ruby.ruby.codeInsight.codeFragment;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.SelfAssignAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyDefUseUtil;

/**
 * The local variables of a piece of code in a scope, from the scope's control flow: the input ones,
 * which the code reads (or changes in place, as a += 1) while a value set before the code reaches
 * them, and the output ones, which the code sets and the code after it reads.
 */
public class RCodeFragment {
  private final Set<String> myInputVariables = new HashSet<String>();
  private final Set<String> myOutputVariables = new HashSet<String>();

  public RCodeFragment(@NotNull ScopeHolder scopeHolder, @NotNull TextRange range) {
    final Instruction[] instructions = scopeHolder.getControlFlow().getInstructions();
    final Set<RIdentifier> written = new HashSet<RIdentifier>();
    RPsiElement last = null;
    for (Instruction instruction : instructions) {
      final RPsiElement element = instruction.getElement();
      if (!(instruction instanceof ReadWriteInstruction) || !(element instanceof RIdentifier) || !range.contains(element.getTextRange())) {
        continue;
      }
      final RIdentifier variable = (RIdentifier)element;
      final Access access = ((ReadWriteInstruction)instruction).getAccess();
      last = variable;
      if (access instanceof WriteAccess) written.add(variable);
      if (!(access instanceof WriteAccess) || access instanceof SelfAssignAccess) {
        // a write at the variable itself would be its own latest definition: look from the instructions before it
        for (Instruction before : instruction.allPred()) {
          if (before.getElement() != null && isSetOutside(scopeHolder, variable, before.getElement(), range)) {
            myInputVariables.add(variable.getName());
          }
        }
      }
    }
    for (RIdentifier variable : written) {
      for (RPsiElement use : RubyDefUseUtil.getPostRefs(scopeHolder, variable, last)) {
        if (!range.contains(use.getTextRange())) myOutputVariables.add(variable.getName());
      }
    }
  }

  private static boolean isSetOutside(ScopeHolder scopeHolder, RIdentifier variable, RPsiElement from, TextRange range) {
    for (RPsiElement definition : RubyDefUseUtil.getLatestDefs(scopeHolder, variable, from)) {
      if (!range.contains(definition.getTextRange())) return true;
    }
    return false;
  }

  @NotNull
  public Collection<String> getInputVariables() {
    return myInputVariables;
  }

  @NotNull
  public Collection<String> getOutputVariables() {
    return myOutputVariables;
  }
}
