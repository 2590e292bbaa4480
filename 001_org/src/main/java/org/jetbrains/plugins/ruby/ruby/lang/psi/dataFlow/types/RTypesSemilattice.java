/*
 * Merges per-variable type facts where control-flow paths meet, for a data-flow analysis over Ruby
 * code. Each map entry pairs a name with the scope element it belongs to and its type. join
 * combines the maps arriving from several predecessors into one, and falls back to the configured
 * initial state when none arrive.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.types;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.NamedSemilattice;

public class RTypesSemilattice extends NamedSemilattice<RScopeType> {
  /**
   * Returned as-is when there are no inputs, so every such join hands back this same instance.
   */
  private final DFAMap<RScopeType> initialState;

  public RTypesSemilattice(final DFAMap<RScopeType> initialState) {
    super();
    this.initialState = initialState;
  }

  @SuppressWarnings("unchecked")
  public DFAMap<RScopeType> join(final ArrayList<DFAMap<RScopeType>> ins) {
    if (ins.isEmpty())
      return initialState;
    if (ins.size() == 1)
      return ins.get(0);
    // Takes the union of names across all inputs, so a name missing from some inputs is still
    // built from the inputs that hold it.
    final HashSet<String> keys = new HashSet<String>();
    for (DFAMap<RScopeType> in : ins) {
      in.addKeys(keys);
    }
    final DFAMap<RScopeType> result = new DFAMap<RScopeType>();
    for (String key : keys) {
      RType joinedType = null;
      RPsiElement joinedScope = null;
      for (DFAMap<RScopeType> in : ins) {
        final RScopeType scopeType = in.get(key);
        if (scopeType == null) continue;
        final RPsiElement scope = scopeType.getScope();
        final RType type = scopeType.getType();
        // An enclosing scope wins outright: its type replaces the joined type instead of merging
        // with it, and an inner or unrelated scope is ignored. For example, x:Integer in a block,
        // then x:String in the enclosing method, gives the method scope with String.
        if ((joinedScope != null) && (joinedScope != scope)) {
          if (PsiTreeUtil.isAncestor(scope, joinedScope, false)) {
            joinedScope = scope;
            joinedType = type;
          }
        } else {
          // First entry, or the same scope again, so the types are unioned with joinOr.
          joinedScope = scope;
          joinedType = joinedType != null ?
              RTypeUtil.joinOr(joinedType, type) :
              type;
        }
      }
      result.put(key, new RScopeType(joinedScope, joinedType));
    }
    return result;
  }
}
