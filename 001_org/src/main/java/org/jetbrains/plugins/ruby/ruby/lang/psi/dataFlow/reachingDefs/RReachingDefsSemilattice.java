/*
 * Merges reaching-definitions states where control-flow paths join. eq treats
 * RReachingDefsDfaInstance.INITIAL_MAP as different from every other map, so a state still at its
 * initial value is never reported as converged with a computed one. join keeps only names present
 * in every computed predecessor, merging their declarations and preferring the widest scope it
 * meets.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.reachingDefs;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeVariableImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.NamedSemilattice;

public class RReachingDefsSemilattice extends NamedSemilattice<ScopeVariable> {
  @Override
  public boolean eq(DFAMap<ScopeVariable> lattice1, DFAMap<ScopeVariable> lattice2) {
    //return naive equality for NEUTRAL EMPTY map
    if ((lattice1 == RReachingDefsDfaInstance.INITIAL_MAP && lattice2 != RReachingDefsDfaInstance.INITIAL_MAP) ||
        (lattice2 == RReachingDefsDfaInstance.INITIAL_MAP && lattice1 != RReachingDefsDfaInstance.INITIAL_MAP)) {
      // Identity check: INITIAL_MAP against any other map is unequal even when both hold the same
      // entries; only when neither or both are INITIAL_MAP does the inherited comparison decide.
      return false;
    }
    return super.eq(lattice1, lattice2);
  }

  @Override
  public DFAMap<ScopeVariable> join(ArrayList<DFAMap<ScopeVariable>> maps) {
    if (maps.isEmpty()) {
      // With no predecessors the result is empty; a single predecessor is passed on as the same
      // object, which may be INITIAL_MAP itself.
      return DFAMap.empty();
    }
    else if (maps.size() == 1) {
      return maps.get(0);
    }
    else {
      // commonKeys skips INITIAL_MAP predecessors; a null set (all predecessors initial) and an
      // empty set both yield a new empty map.
      final Set<String> keys = commonKeys(maps);
      if (keys != null && !keys.isEmpty()) {
        DFAMap<ScopeVariable> map = new DFAMap<ScopeVariable>();
        for (String key : keys) {
          // The merged variable is a parameter only if every definition folded into it is a method
          // parameter.
          boolean isParameter = true;
          Set<RPsiElement> declarations = new HashSet<RPsiElement>();
          RPsiElement lastScope = null;
          for (DFAMap<ScopeVariable> dfaMap : maps) {
            final ScopeVariable var = dfaMap.get(key);
            // A missing entry comes from an INITIAL_MAP predecessor, which took no part in
            // choosing the keys.
            if (var == null) continue;

            RPsiElement scope = var.getScope();
            final Type type = var.getType();
            // Same scope as chosen so far: declarations are unioned. An enclosing scope: it
            // replaces the chosen one and the declarations restart from this map. A narrower or
            // unrelated scope is ignored. Example: {a1} in S, then {a2} in S, then {a3} in T
            // enclosing S gives scope T with {a3}.
            if (lastScope == null || lastScope == scope) {
              lastScope = scope;
              declarations.addAll(var.getDeclarations());
              isParameter = isParameter && type == Type.METHOD_PARAMETER;
            }
            else if (PsiTreeUtil.isAncestor(scope, lastScope, false)) {
              lastScope = scope;
              declarations = new HashSet<RPsiElement>(var.getDeclarations());
              isParameter = type == Type.METHOD_PARAMETER;
            }
          }

          map.put(key, new ScopeVariableImpl(key, isParameter, lastScope, declarations));
        }
        return map;
      }
      return new DFAMap<ScopeVariable>();
    }
  }

  @Nullable
  private static Set<String> commonKeys(ArrayList<DFAMap<ScopeVariable>> maps) {
    // Stays null only when the list is empty or every map is INITIAL_MAP; otherwise it is the fold
    // of intersectKeys over the computed maps.
    Set<String> set = null;
    for (DFAMap<ScopeVariable> map : maps) {
      if (map == RReachingDefsDfaInstance.INITIAL_MAP) continue;
      set = map.intersectKeys(set);
    }
    return set;
  }
}
