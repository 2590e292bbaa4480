package org.jetbrains.plugins.ruby.ruby.inspections.deadcode;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlowImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.InstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionsTest.problems;
import static org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionsTest.psi;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Dead code read from a control flow whose jumps leave statements with no path from the entry (the flow built by hand). */
class RubyDeadCodeInspectionTest {
  private static InstructionImpl step(RPsiElement element, int num, InstructionImpl... before) {
    InstructionImpl instruction = new InstructionImpl(element, num);
    for (InstructionImpl b : before) {
      b.allSucc().add(instruction);
      instruction.allPred().add(b);
    }
    return instruction;
  }

  /** def f(x); return 1 if x; x = 2; return x; puts x; x; end: the first statement of the unreached run is reported. */
  @Test
  void theFirstStatementOfEachUnreachedRun() {
    RPsiElement ifReturn = psi(RPsiElement.class, "return 1 if x"), assign = psi(RPsiElement.class, "x = 2"),
      ret = psi(RPsiElement.class, "return x"), puts = psi(RPsiElement.class, "puts x"), last = psi(RPsiElement.class, "x");
    psi(RCompoundStatement.class, "", ifReturn, assign, ret, puts, last);
    InstructionImpl entry = step(null, 0), read = step(ifReturn, 1, entry), write = step(assign, 2, read), jump = step(ret, 3, write);
    InstructionImpl deadRead = step(puts, 4), deadLast = step(last, 5, deadRead);
    ScopeHolder method = psi(ScopeHolder.class, "def f", "getControlFlow",
                             new ControlFlowImpl(new Instruction[]{entry, read, write, jump, deadRead, deadLast}));
    assertEquals(List.of("puts x: Statement not reached"), problems(new RubyDeadCodeInspection(), method));
  }
}
