package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow;

import java.util.ArrayList;

/**
 * How the states of a named data-flow analysis meet where control-flow paths join.
 */
public abstract class NamedSemilattice<V> {
  /** The state where the given states meet. */
  public abstract DFAMap<V> join(ArrayList<DFAMap<V>> states);

  /** Whether two states are the same, which ends the analysis once no state changes. */
  public boolean eq(DFAMap<V> state1, DFAMap<V> state2) {
    return state1.equals(state2);
  }
}
