/*
 * Joins duck-type states by union: each variable maps to every message that any incoming state
 * holds for it. A name found in only one state keeps that state's messages.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.ducktype;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Message;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.NamedSemilattice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Where paths meet, a variable is asked for the messages of any of them.
 */
public class DuckTypeSemilattice extends NamedSemilattice<Set<Message>> {
  public DFAMap<Set<Message>> join(ArrayList<DFAMap<Set<Message>>> states) {
    final DFAMap<Set<Message>> result = new DFAMap<Set<Message>>();
    for (DFAMap<Set<Message>> state : states) {
      for (Map.Entry<String, Set<Message>> entry : state.entrySet()) {
        // The sets are created here, one per name, so addAll never changes the input states' sets.
        // For example, {x: {a/0}} and {x: {b/1}, y: {}} join to {x: {a/0, b/1}, y: {}}.
        final Set<Message> messages = result.get(entry.getKey()) != null ? result.get(entry.getKey()) : new HashSet<Message>();
        messages.addAll(entry.getValue());
        result.put(entry.getKey(), messages);
      }
    }
    return result;
  }
}
