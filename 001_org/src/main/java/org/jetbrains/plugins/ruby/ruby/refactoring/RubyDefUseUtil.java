/*
 * Answers def-use questions over a scope's control-flow graph and matches variables by name only.
 * getLatestDefs walks backwards from the start element's instruction through its predecessors and
 * collects the first write to the name it finds on each path. getPostRefs walks forwards from the
 * end element's successors and collects reads of the name until a write to it cuts off that path.
 * Each call uses its own visited array, so every instruction is examined at most once and loops do
 * not recurse forever. Results are gathered in a HashSet, which removes duplicates and gives no
 * particular order.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RubyDefUseUtil {

    private RubyDefUseUtil(){ }

    public static @NotNull RPsiElement[] getLatestDefs(ScopeHolder scopeHolder, RIdentifier var, RPsiElement startElem) {
        final Instruction[] instructions = scopeHolder.getControlFlow().getInstructions();
        final int startInstrNum = RControlFlowUtil.findInstructionNumberByElement(instructions, startElem);
        // The start element must map to an instruction in this scope's flow.
        assert startInstrNum >= 0;
        final boolean[] visited = new boolean[instructions.length];
        final Collection<RPsiElement> result = new HashSet<RPsiElement>();
        // The start instruction itself is checked first, so if startElem is a write of the
        // variable it is returned as its own latest definition.
        collectLatestDefs(var, instructions, startInstrNum, visited, result);
        return result.toArray(new RPsiElement[result.size()]);
    }

    private static void collectLatestDefs(RIdentifier var, Instruction[] instructions, int instructionNum, boolean[] visited, Collection<RPsiElement> result) {
        if (visited[instructionNum]) return;
        visited[instructionNum] = true;
        final Instruction instruction = instructions[instructionNum];
        if (instruction instanceof ReadWriteInstruction){
            ReadWriteInstruction readWriteInstruction = (ReadWriteInstruction) instruction;
            final boolean accessOK = readWriteInstruction.getElement().getName().equals(var.getName());
            if (readWriteInstruction.getAccess() instanceof WriteAccess && accessOK){
                result.add(readWriteInstruction.getElement());
                // The search stops here without visiting predecessors, because this write hides
                // any earlier ones on this path. For x = 1; x = 2; use x, only the second write is
                // found, unless another path reaches the use around it.
                return;
            }
        }
        // Recursion depth grows with the length of the path walked.
        for (Instruction predecessor : instructions[instructionNum].allPred()){
            collectLatestDefs(var, instructions, predecessor.num(), visited, result);
        }
    }

    public static @NotNull RPsiElement[] getPostRefs(ScopeHolder scopeHolder, RIdentifier assignStatement, RPsiElement endElem) {
        final Instruction[] instructions = scopeHolder.getControlFlow().getInstructions();
        final int instrNum = RControlFlowUtil.findInstructionNumberByElement(instructions, endElem);
        assert instrNum >= 0;
        final boolean[] visited = new boolean[instructions.length];
        final Collection<RPsiElement> result = new HashSet<RPsiElement>();
        // The search starts from the successors, so the end element's own instruction is never
        // collected. It is also not marked visited, so a loop can still reach it.
        for (Instruction successor : instructions[instrNum].allSucc()){
            collectPostRefs(assignStatement, instructions, successor.num(), visited, result);
        }
        return result.toArray(new RPsiElement[result.size()]);
    }

    private static void collectPostRefs(RIdentifier var, Instruction[] instructions, int instructionNum, boolean[] visited, Collection<RPsiElement> result) {
        if (visited[instructionNum]) return;
        visited[instructionNum] = true;
        if (instructions[instructionNum] instanceof ReadWriteInstruction) {
            final ReadWriteInstruction readWriteInstruction = (ReadWriteInstruction) instructions[instructionNum];
            final boolean accessOK = readWriteInstruction.getElement().getName().equals(var.getName());
            if (accessOK){
                if (readWriteInstruction.getAccess() instanceof WriteAccess){
                    // A write to the same name ends this path, because later reads see the new
                    // value rather than the tracked one.
                    return;
                }
                // A matching read is recorded and the walk continues past it.
                result.add(readWriteInstruction.getElement());
            }
        }
        for (Instruction succ : instructions[instructionNum].allSucc()){
            collectPostRefs(var, instructions, succ.num(), visited, result);
        }
    }
}
