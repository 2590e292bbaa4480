/*
 * Solves a data-flow analysis by worklist iteration. Every instruction starts with the analysis's
 * initial state. Each recomputation that changes a state puts the instructions downstream of it
 * back on the list. The result is a list of states indexed by instruction number.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

/**
 * Runs a data-flow analysis over a control flow until no state changes: the state after an
 * instruction is the analysis applied to where the states of its predecessors (successors, for a
 * backward analysis) meet.
 */
public class DFAEngine<V> {
  private final Instruction[] myFlow;
  private final DfaInstance<V> myDfa;
  private final NamedSemilattice<V> mySemilattice;

  public DFAEngine(Instruction[] flow, DfaInstance<V> dfa, NamedSemilattice<V> semilattice) {
    myFlow = flow;
    myDfa = dfa;
    mySemilattice = semilattice;
  }

  /** The state after each instruction, by instruction number. */
  public List<DFAMap<V>> performDFA() {
    final List<DFAMap<V>> states = new ArrayList<DFAMap<V>>(myFlow.length);
    for (int i = 0; i < myFlow.length; i++) states.add(myDfa.initial());
    final boolean forward = myDfa.isForward();
    final Deque<Instruction> worklist = new ArrayDeque<Instruction>();
    // Keeps each instruction on the worklist at most once. It is indexed by num(), like states.
    final boolean[] queued = new boolean[myFlow.length];
    final List<Instruction> order = Arrays.asList(myFlow);
    // Seeding in flow order, or in reverse for a backward analysis, makes the first pass visit
    // instructions in the direction the analysis runs.
    for (int i = 0; i < myFlow.length; i++) {
      final Instruction instruction = order.get(forward ? i : myFlow.length - 1 - i);
      worklist.add(instruction);
      queued[instruction.num()] = true;
    }
    while (!worklist.isEmpty()) {
      final Instruction instruction = worklist.poll();
      queued[instruction.num()] = false;
      final Collection<Instruction> before = forward ? instruction.allPred() : instruction.allSucc();
      final ArrayList<DFAMap<V>> ins = new ArrayList<DFAMap<V>>();
      for (Instruction other : before) ins.add(states.get(other.num()));
      // An instruction with nothing before it, such as the entry (or the exit, when running
      // backward), reads the initial state instead of a join of no states.
      final DFAMap<V> in = ins.isEmpty() ? myDfa.initial() : mySemilattice.join(ins);
      final DFAMap<V> out = myDfa.fun(in, instruction);
      // Only a change puts dependents back on the worklist, so the loop stops once a round leaves
      // every state equal under the semilattice's eq.
      if (!mySemilattice.eq(out, states.get(instruction.num()))) {
        states.set(instruction.num(), out);
        for (Instruction next : forward ? instruction.allSucc() : instruction.allPred()) {
          if (!queued[next.num()]) {
            queued[next.num()] = true;
            worklist.add(next);
          }
        }
      }
    }
    return states;
  }
}
