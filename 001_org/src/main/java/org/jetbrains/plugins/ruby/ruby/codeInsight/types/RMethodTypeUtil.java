/*
 * Static helpers that work out a method's argument-count bounds from the argument children of its
 * symbol. They also find the messages each argument receives, by running duck-type data-flow
 * analysis over the method's control-flow instructions.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAEngine;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.ducktype.DuckTypeDfaInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.ducktype.DuckTypeSemilattice;

public class RMethodTypeUtil {
  private RMethodTypeUtil() {
  }

  /**
   * Only ARG_SIMPLE children are counted; ARG_PREDEFINED and the other argument types add nothing
   * to the minimum.
   */
  public static int getMinNumberOfArguments(@Nullable FileSymbolTree root, @NotNull Symbol method) {
    final List<Symbol> list = method.getChildren(root, Type.ARG_SIMPLE);
    return list.size();
  }

  /**
   * Counts ARG_SIMPLE and ARG_PREDEFINED children and returns -1 as soon as an ARG_ARRAY appears.
   * For example, simple, predefined gives 2, while simple, predefined, array gives -1.
   */
  public static int getMaxNumberOfArguments(@Nullable FileSymbolTree root, @NotNull Symbol method) {
    int ret = 0;
    final List<Symbol> list = method.getChildren(root, Types.ARGS);
    for (final Symbol a : list) {
      final Type t = a.getType();
      if (t == Type.ARG_SIMPLE || t == Type.ARG_PREDEFINED) ret++;
      if (t == Type.ARG_ARRAY) return -1;
    }
    return ret;
  }

  /**
   * Returns one set per argument, in the order of getArgumentInfos. Names go into a set, so
   * duplicates collapse, and the analysis tracks only these variables.
   */
  public static List<Set<Message>> getMethodRequiredTypes(@NotNull RMethod method) {
    final List<ArgumentInfo> argumentInfos = method.getArgumentInfos();
    final Set<String> variables = new HashSet<String>();
    for (ArgumentInfo argumentInfo : argumentInfos) {
      variables.add(argumentInfo.getName());
    }

    final Instruction[] instructions = method.getControlFlow().getInstructions();
    final DuckTypeDfaInstance dfaInstance =
      new DuckTypeDfaInstance(variables);
    final DuckTypeSemilattice lattice = new DuckTypeSemilattice();
    final DFAEngine<Set<Message>> engine = new DFAEngine<Set<Message>>(instructions, dfaInstance, lattice);
    final List<DFAMap<Set<Message>>> result = engine.performDFA();

    // Only the first map of the analysis result is read; every argument's set comes from it.
    final DFAMap<Set<Message>> map = result.get(0);

    final List<Set<Message>> ret = new ArrayList<Set<Message>>();
    for (ArgumentInfo argumentInfo : argumentInfos) {
      final ArgumentInfo.Type t = argumentInfo.getType();
      // Array and block arguments get an empty set, which keeps the list positions aligned with
      // the arguments.
      if (t == ArgumentInfo.Type.ARRAY || t == ArgumentInfo.Type.BLOCK) {
        ret.add(Collections.<Message>emptySet());
        continue;
      }

      Set<Message> m = map.get(argumentInfo.getName());
      // An argument missing from the map gets an empty set instead of null.
      ret.add(m != null ? m : Collections.<Message>emptySet());
    }

    return ret;
  }
}
