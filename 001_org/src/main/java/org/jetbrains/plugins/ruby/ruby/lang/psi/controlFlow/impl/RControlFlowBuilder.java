package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlowImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.ConditionInstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.InstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.RaiseInstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.ReadWriteInstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.ReturnInstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * Builds the control flow of a scope holder: an entry instruction, then a read/write instruction for each variable and
 * field occurrence in evaluation order (an assignment's value before its target). A code block or lambda starts with an
 * entry instruction of its own, before its parameters, and may run no times. Conditions (if, unless, elsif, modifiers,
 * ?:) branch, each branch starting with a condition instruction that tells which way the condition went; while and
 * until loop back to their condition; case, and/or and rescue clauses branch; return and raise end the flow, break and
 * next jump out of their loop or block, redo back to its start, retry back to the start of its rescued body. Nested
 * classes, modules and methods have flows of their own.
 */
public class RControlFlowBuilder {
  private final List<Instruction> myInstructions = new ArrayList<Instruction>();
  /** The instructions the next one follows. */
  private List<InstructionImpl> myPending = new ArrayList<InstructionImpl>();
  /** The instructions reached from the entry as the flow is built: code after a jump is not, and doesn't flow into code that is. */
  private final BitSet myReached = new BitSet();
  /** The loop or block that break and next leave, innermost last. */
  private final List<Jumps> myJumps = new ArrayList<Jumps>();
  /** Where retry goes: the first instruction of the body whose rescue clause holds it (null when it has none), innermost last. */
  private final List<InstructionImpl> myRetries = new ArrayList<InstructionImpl>();
  private ScopeHolder myHolder;

  /** Where next goes (a loop's condition; none for a block, whose next ends the run), where redo goes and who went to its end. */
  private static class Jumps {
    final InstructionImpl next;
    final InstructionImpl redo;
    final List<InstructionImpl> breaks = new ArrayList<InstructionImpl>();
    final List<InstructionImpl> nexts = new ArrayList<InstructionImpl>();

    Jumps(InstructionImpl next, InstructionImpl redo) {
      this.next = next;
      this.redo = redo;
    }
  }

  @NotNull
  public ControlFlow buildControlFlow(@NotNull ScopeHolder holder) {
    myInstructions.clear();
    myPending = new ArrayList<InstructionImpl>();
    myReached.clear();
    myJumps.clear();
    myRetries.clear();
    myHolder = holder;
    add(new InstructionImpl(holder, 0));
    visitChildren(holder);
    return new ControlFlowImpl(myInstructions.toArray(new Instruction[myInstructions.size()]));
  }

  private void visit(@Nullable PsiElement element) {
    if (element == null || element != myHolder && element instanceof RContainer) return;
    final IElementType type = element.getNode().getElementType();
    final List<PsiElement> parts = parts(element);
    if (element instanceof RCodeBlock || element instanceof RLambda) {
      block((RPsiElement)element);
    }
    else if ((type == RubyElementTypes.IF_STATEMENT || type == RubyElementTypes.UNLESS_STATEMENT || type == RubyElementTypes.TERNARY_EXPRESSION) && !parts.isEmpty()) {
      conditional(element, parts, type == RubyElementTypes.UNLESS_STATEMENT);
    }
    else if ((type == RubyElementTypes.IF_MOD_STATEMENT || type == RubyElementTypes.UNLESS_MOD_STATEMENT) && parts.size() == 2) {
      conditional(element, List.of(parts.get(1), parts.get(0)), type == RubyElementTypes.UNLESS_MOD_STATEMENT);
    }
    else if ((type == RubyElementTypes.WHILE_STATEMENT || type == RubyElementTypes.UNTIL_STATEMENT) && !parts.isEmpty()) {
      loop(element, parts.get(0), parts.subList(1, parts.size()), type == RubyElementTypes.UNTIL_STATEMENT);
    }
    else if ((type == RubyElementTypes.WHILE_MOD_STATEMENT || type == RubyElementTypes.UNTIL_MOD_STATEMENT) && parts.size() == 2) {
      loop(element, parts.get(1), parts.subList(0, 1), type == RubyElementTypes.UNTIL_MOD_STATEMENT);
    }
    else if (type == RubyElementTypes.CASE_STATEMENT) {
      caseStatement(parts);
    }
    else if (type == RubyElementTypes.BODY_STATEMENT) {
      rescueBody(parts);
    }
    else if (type == RubyElementTypes.BOOL_BINARY_EXPRESSION && parts.size() == 2) {
      visit(parts.get(0));
      final List<InstructionImpl> skipped = new ArrayList<InstructionImpl>(myPending);
      visit(parts.get(1));
      myPending.addAll(skipped);
    }
    else if (type == RubyElementTypes.BREAK_STATEMENT || type == RubyElementTypes.NEXT_STATEMENT) {
      visitChildren(element);
      if (myJumps.isEmpty()) return;
      final Jumps jumps = myJumps.get(myJumps.size() - 1);
      if (type == RubyElementTypes.NEXT_STATEMENT && jumps.next != null) {
        for (InstructionImpl from : myPending) connect(from, jumps.next);
      }
      else (type == RubyElementTypes.BREAK_STATEMENT ? jumps.breaks : jumps.nexts).addAll(myPending);
      myPending = new ArrayList<InstructionImpl>();
    }
    else if (type == RubyElementTypes.REDO_STATEMENT || type == RubyElementTypes.RETRY_STATEMENT) {
      final InstructionImpl to = type == RubyElementTypes.RETRY_STATEMENT ? (myRetries.isEmpty() ? null : myRetries.get(myRetries.size() - 1))
                                 : myJumps.isEmpty() ? null : myJumps.get(myJumps.size() - 1).redo;
      if (to == null) return; // nowhere to go back to: the jump-error inspection's case
      for (InstructionImpl from : myPending) connect(from, to);
      myPending = new ArrayList<InstructionImpl>();
    }
    else if (element instanceof RReturnStatement || isRaise(element)) {
      visitChildren(element);
      final RPsiElement jump = (RPsiElement)element;
      add(element instanceof RReturnStatement ? new ReturnInstructionImpl(jump, myInstructions.size()) : new RaiseInstructionImpl(jump, myInstructions.size()));
      myPending = new ArrayList<InstructionImpl>();
    }
    else if (element instanceof RAssignmentExpression) {
      final RPsiElement value = ((RAssignmentExpression)element).getValue();
      visit(value);
      // an operator assignment (x += 1) has its own instruction, between its value and its target
      if (element instanceof RSelfAssignmentExpression) add(new InstructionImpl((RPsiElement)element, myInstructions.size()));
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child != value) visit(child);
      }
    }
    else {
      visitChildren(element);
    }
    if (element instanceof RIdentifier || element instanceof RField) {
      final RPsiElement variable = (RPsiElement)element;
      add(new ReadWriteInstructionImpl(variable, myInstructions.size(), ((PsiNamedElement)element).getName(),
                                       UsageAnalyzer.createUsageAccess(variable)));
    }
  }

  private void visitChildren(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      visit(child);
    }
  }

  /** A code block or lambda: its entry, its parameters and body; it may run no times, and break and next leave it. */
  private void block(RPsiElement block) {
    final List<InstructionImpl> before = new ArrayList<InstructionImpl>(myPending);
    add(new InstructionImpl(block, myInstructions.size()));
    final Jumps jumps = new Jumps(null, myPending.get(0));
    myJumps.add(jumps);
    visitChildren(block);
    myJumps.remove(jumps);
    myPending.addAll(jumps.nexts);
    myPending.addAll(before);
    myPending.addAll(jumps.breaks);
  }

  /** The condition, then the branch it opens; the rest (elsif blocks, else) is the other branch. Each branch starts with a condition instruction. */
  private void conditional(PsiElement anchor, List<PsiElement> parts, boolean negated) {
    final PsiElement condition = parts.get(0);
    visit(condition);
    final List<InstructionImpl> afterCondition = myPending;
    add(new ConditionInstructionImpl((RPsiElement)anchor, myInstructions.size(), condition, !negated));
    if (parts.size() > 1) visit(parts.get(1));
    final List<InstructionImpl> afterThen = myPending;
    myPending = afterCondition;
    add(new ConditionInstructionImpl((RPsiElement)anchor, myInstructions.size(), condition, negated));
    if (parts.size() > 2 && parts.get(2).getNode().getElementType() == RubyElementTypes.ELSIF_BLOCK) {
      final List<PsiElement> elsif = new ArrayList<PsiElement>(parts(parts.get(2)));
      elsif.addAll(parts.subList(3, parts.size()));
      conditional(parts.get(2), elsif, false);
    }
    else {
      for (PsiElement part : parts.subList(Math.min(2, parts.size()), parts.size())) visit(part);
    }
    myPending.addAll(afterThen);
  }

  /** A loop: the condition, the body while it holds (back to the condition at its end, or at next), out when it fails or at break. */
  private void loop(PsiElement anchor, PsiElement condition, List<PsiElement> body, boolean negated) {
    final int start = myInstructions.size();
    visit(condition);
    final List<InstructionImpl> afterCondition = myPending;
    add(new ConditionInstructionImpl((RPsiElement)anchor, myInstructions.size(), condition, !negated));
    final Jumps jumps = new Jumps((InstructionImpl)myInstructions.get(start), (InstructionImpl)myInstructions.get(start));
    myJumps.add(jumps);
    for (PsiElement part : body) visit(part);
    myJumps.remove(jumps);
    for (InstructionImpl from : myPending) connect(from, jumps.next);
    myPending = afterCondition;
    add(new ConditionInstructionImpl((RPsiElement)anchor, myInstructions.size(), condition, negated));
    myPending.addAll(jumps.breaks);
  }

  /** case: the subject, then each when clause's tests; its body when they match, else on to the next clause or the else part. */
  private void caseStatement(List<PsiElement> parts) {
    final List<InstructionImpl> ends = new ArrayList<InstructionImpl>();
    for (PsiElement part : parts) {
      if (part.getNode().getElementType() != RubyElementTypes.WHEN_CASE) {
        visit(part);
        continue;
      }
      final List<PsiElement> clause = parts(part);
      if (!clause.isEmpty()) visit(clause.get(0));
      final List<InstructionImpl> failed = new ArrayList<InstructionImpl>(myPending);
      for (PsiElement body : clause.subList(Math.min(1, clause.size()), clause.size())) visit(body);
      ends.addAll(myPending);
      myPending = failed;
    }
    myPending.addAll(ends);
  }

  /** A body with rescue clauses: each clause may run from the body's start or end, the else part after the body; an ensure part after all. */
  private void rescueBody(List<PsiElement> parts) {
    final List<InstructionImpl> start = new ArrayList<InstructionImpl>(myPending);
    final int bodyStart = myInstructions.size();
    final List<InstructionImpl> ends = new ArrayList<InstructionImpl>();
    List<InstructionImpl> afterBody = null;
    InstructionImpl retry = null;
    for (PsiElement part : parts) {
      final IElementType type = part.getNode().getElementType();
      if (type == RubyElementTypes.RESCUE_BLOCK) {
        if (afterBody == null) {
          afterBody = new ArrayList<InstructionImpl>(myPending);
          if (bodyStart < myInstructions.size()) retry = (InstructionImpl)myInstructions.get(bodyStart);
        }
        myPending = new ArrayList<InstructionImpl>(start);
        myPending.addAll(afterBody);
        myRetries.add(retry);
        visit(part);
        myRetries.remove(myRetries.size() - 1);
        ends.addAll(myPending);
        myPending = new ArrayList<InstructionImpl>(afterBody);
        continue;
      }
      if (type == RubyElementTypes.ENSURE_BLOCK) {
        myPending.addAll(ends);
        ends.clear();
      }
      visit(part);
    }
    myPending.addAll(ends);
  }

  /** The composite children of an element: its expressions, statements and clauses, without keywords and punctuation. */
  private static List<PsiElement> parts(PsiElement element) {
    final List<PsiElement> parts = new ArrayList<PsiElement>();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof RPsiElement) parts.add(child);
    }
    return parts;
  }

  /** A call of raise or fail without a receiver. */
  private static boolean isRaise(PsiElement element) {
    if (!(element instanceof RCall) || ((RCall)element).getPsiCommand() instanceof RReference) return false;
    final String command = ((RCall)element).getCommand();
    return "raise".equals(command) || "fail".equals(command);
  }

  /** Connects one instruction to another, unless the first isn't reached and the second is. */
  private void connect(InstructionImpl from, InstructionImpl to) {
    if (myReached.get(from.num()) || !myReached.get(to.num())) {
      from.allSucc().add(to);
      to.allPred().add(from);
    }
  }

  private void add(InstructionImpl instruction) {
    boolean reached = myInstructions.isEmpty();
    for (InstructionImpl from : myPending) reached |= myReached.get(from.num());
    myReached.set(instruction.num(), reached);
    for (InstructionImpl from : myPending) connect(from, instruction);
    myInstructions.add(instruction);
    myPending = new ArrayList<InstructionImpl>();
    myPending.add(instruction);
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
