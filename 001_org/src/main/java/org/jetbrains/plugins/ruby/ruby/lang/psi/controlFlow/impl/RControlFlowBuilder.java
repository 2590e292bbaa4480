package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlowImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.InstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.ReadWriteInstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * Builds the control flow of a scope holder: an entry instruction, then a read/write instruction
 * for each variable and field occurrence in evaluation order (an assignment's value before its
 * target), one after the other; a block's instructions may also be skipped. Nested classes, modules and methods have flows of their own.
 */
public class RControlFlowBuilder {
  private final List<Instruction> myInstructions = new ArrayList<Instruction>();
  private InstructionImpl myHead;
  /** Where the flow was before the blocks just left: a block may run no times, so the next instruction follows these too. */
  private final List<InstructionImpl> mySkippedBlocks = new ArrayList<InstructionImpl>();

  @NotNull
  public ControlFlow buildControlFlow(@NotNull ScopeHolder holder) {
    myInstructions.clear();
    myHead = null;
    mySkippedBlocks.clear();
    add(new InstructionImpl(holder, 0));
    visit(holder, holder);
    return new ControlFlowImpl(myInstructions.toArray(new Instruction[myInstructions.size()]));
  }

  private void visit(PsiElement element, ScopeHolder holder) {
    if (element != holder && element instanceof RContainer) return;
    final InstructionImpl beforeBlock = element instanceof RCodeBlock ? myHead : null;
    if (element instanceof RAssignmentExpression) {
      final RPsiElement value = ((RAssignmentExpression)element).getValue();
      if (value != null) visit(value, holder);
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child != value) visit(child, holder);
      }
    }
    else {
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        visit(child, holder);
      }
    }
    if (element instanceof RIdentifier || element instanceof RField) {
      final RPsiElement variable = (RPsiElement)element;
      add(new ReadWriteInstructionImpl(variable, myInstructions.size(), ((PsiNamedElement)element).getName(),
                                       UsageAnalyzer.createUsageAccess(variable)));
    }
    if (beforeBlock != null) mySkippedBlocks.add(beforeBlock);
  }

  private void add(InstructionImpl instruction) {
    if (myHead != null) {
      myHead.allSucc().add(instruction);
      instruction.allPred().add(myHead);
    }
    for (InstructionImpl skipped : mySkippedBlocks) {
      skipped.allSucc().add(instruction);
      instruction.allPred().add(skipped);
    }
    mySkippedBlocks.clear();
    myInstructions.add(instruction);
    myHead = instruction;
  }

  /** The statement (a child of a compound statement) that holds the element: the node a flow steps through. */
  @Nullable
  public static RPsiElement getControlFlowNodeElement(@Nullable PsiElement element) {
    while (element != null && !(element.getParent() instanceof RCompoundStatement)) {
      element = element.getParent();
    }
    return element instanceof RPsiElement ? (RPsiElement)element : null;
  }
}
