/*
 * Checks the data-flow engine on four instructions with a loop. SEEN is a forward transfer that
 * copies the incoming set for x and adds the instruction's own number, and UNION merges states by
 * uniting every set in them. The engine has to keep going around the 1-2-1 loop until no state
 * changes. After that, each instruction's state holds its own number and the numbers of every
 * instruction that can reach it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.InstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class DFAEngineTest {
  /** Each instruction adds its number to the set of numbers seen on the way. */
  private static final DfaInstance<Set<Integer>> SEEN = new DfaInstance<Set<Integer>>() {
    public DFAMap<Set<Integer>> fun(DFAMap<Set<Integer>> map, Instruction instruction) {
      // Copies the set rather than changing it, so a state already stored for another instruction
      // is left alone; a missing entry starts empty.
      final Set<Integer> seen = map.get("x") != null ? new HashSet<Integer>(map.get("x")) : new HashSet<Integer>();
      seen.add(instruction.num());
      final DFAMap<Set<Integer>> result = new DFAMap<Set<Integer>>();
      result.put("x", seen);
      return result;
    }

    public DFAMap<Set<Integer>> initial() {
      return DFAMap.empty();
    }

    public boolean isForward() {
      return true;
    }
  };

  private static final NamedSemilattice<Set<Integer>> UNION = new NamedSemilattice<Set<Integer>>() {
    public DFAMap<Set<Integer>> join(ArrayList<DFAMap<Set<Integer>>> states) {
      final Set<Integer> all = new HashSet<Integer>();
      for (DFAMap<Set<Integer>> state : states) {
        // Sets under every key are merged into one set stored under x; with no states the result
        // is an empty set.
        for (Map.Entry<String, Set<Integer>> entry : state.entrySet()) all.addAll(entry.getValue());
      }
      final DFAMap<Set<Integer>> result = new DFAMap<Set<Integer>>();
      result.put("x", all);
      return result;
    }
  };

  @Test
  void statesFlowAroundALoopUntilTheyStopChanging() {
    // 0 -> 1 -> 2 -> 1 (a loop), 2 -> 3
    final InstructionImpl[] flow = new InstructionImpl[4];
    for (int i = 0; i < flow.length; i++) flow[i] = new InstructionImpl(null, i);
    link(flow[0], flow[1]);
    link(flow[1], flow[2]);
    link(flow[2], flow[1]);
    link(flow[2], flow[3]);

    final List<DFAMap<Set<Integer>>> states = new DFAEngine<Set<Integer>>(flow, SEEN, UNION).performDFA();

    // Traced: 0 gives {0}. On the first pass, 1 gives {0,1} and 2 gives {0,1,2}. The back edge
    // then adds 2 to the state of 1, and one further pass changes nothing. 3 takes 2's set and
    // adds 3.
    assertEquals(Set.of(0), states.get(0).get("x"));
    assertEquals(Set.of(0, 1, 2), states.get(1).get("x"));
    assertEquals(Set.of(0, 1, 2, 3), states.get(3).get("x"));
  }

  private static void link(InstructionImpl from, InstructionImpl to) {
    from.allSucc().add(to);
    to.allPred().add(from);
  }
}
