/*
 * Checks two control-flow helpers on a hand-built graph of four instructions. In it, instruction 0
 * writes x, and 3 is reached from 0 by three duplicate edges and also through 1 and 2. A search
 * for writes from 3 must report the write exactly once despite the many paths, and postOrder must
 * give four distinct numbers.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.InstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class RControlFlowUtilTest {
  /**
   * A write of x with no PSI element; its access is a WriteAccess made from a lambda that returns
   * null.
   */
  private static class Write extends InstructionImpl implements ReadWriteInstruction {
    Write(int num) {
      super(null, num);
    }

    public String getName() {
      return "x";
    }

    public Access getAccess() {
      return (WriteAccess)() -> null;
    }
  }

  /** 0 writes x; 3 joins three paths from 0 and one through 2, which joins 0 and 1. */
  private static Instruction[] joins() {
    Instruction[] flow = {new Write(0), new InstructionImpl(null, 1), new InstructionImpl(null, 2), new InstructionImpl(null, 3)};
    // Each edge is recorded in both the successor and predecessor lists, so the graph is the same
    // whichever way it is walked; {0, 3} is repeated to create duplicate paths.
    int[][] edges = {{0, 1}, {0, 2}, {1, 2}, {0, 3}, {0, 3}, {0, 3}, {2, 3}};
    for (int[] e : edges) {
      flow[e[0]].allSucc().add(flow[e[1]]);
      flow[e[1]].allPred().add(flow[e[0]]);
    }
    return flow;
  }

  @Test
  void findsAWriteReachedByManyPathsOnce() {
    List<Integer> found = new ArrayList<Integer>();
    RControlFlowUtil.iterateWriteAccessFor("x", 3, joins(), rw -> {
      found.add(rw.num());
      // NEXT lets the search carry on past each match, so a second report of the same write would
      // show up in found.
      return RControlFlowUtil.Operation.NEXT;
    });
    assertEquals(List.of(0), found);
  }

  @Test
  void postOrderNumbersEachInstructionOnce() {
    assertArrayEquals(new int[]{0, 3, 2, 1}, RControlFlowUtil.postOrder(joins()));
  }
}
