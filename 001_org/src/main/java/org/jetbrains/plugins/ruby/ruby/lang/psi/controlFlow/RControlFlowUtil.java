/*
 * Graph utilities over a control-flow instruction array in which an instruction's num() is its
 * index in that array. Every traversal pairs the small int Stack, sized to the array length, with
 * a visited array marked on push, so each index enters the stack at most once.
 * iterateWriteAccessFor walks predecessors backward from a start node to find writes to one
 * variable, while postOrder and reached walk successors forward. Two lookups map a PSI element
 * back to its instruction.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.Function;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;

public class RControlFlowUtil {
  private static final Logger logger = Logger.getInstance(RControlFlowUtil.class.getName());

  private RControlFlowUtil() {
  }

  /**
   * Iterates through ControlFlow in reverse order
   * Calls function 'fun' for each write access instruction to the given variable;
   * if it returns CONTINUE the predecessors of that instruction are skipped,
   * if it returns BREAK the iteration stops
   *
   * @param reference Variable name
   * @param nodeIndex Start node number
   * @param meta      Instructions
   * @param fun       Function
   */
  public static void iterateWriteAccessFor(@NotNull String reference,
                                           int nodeIndex,
                                           @NotNull Instruction[] meta,
                                           @NotNull Function<ReadWriteInstruction, Operation> fun) {
    final Stack stack = new Stack(meta.length);
    final boolean[] visited = new boolean[meta.length];

    stack.push(nodeIndex);
    visited[nodeIndex] = true;
    while (!stack.isEmpty()) {
      int i = stack.pop();
      // Marking on push means a node reached by two paths is pushed and processed only once, so a
      // stack of capacity meta.length is always enough.
      final Instruction instruction = meta[i];
      if (instruction instanceof ReadWriteInstruction) {
        final ReadWriteInstruction rwInstruction = (ReadWriteInstruction) instruction;
        // Only writes to the named variable go to the callback; reads and accesses to other names
        // just let the walk continue to their predecessors.
        if (reference.equals(rwInstruction.getName()) && rwInstruction.getAccess() instanceof WriteAccess) {
          final Operation operation = fun.fun(rwInstruction);
          // CONTINUE stops this path at the write so nothing earlier along it is examined, BREAK
          // ends the whole walk, and NEXT or any other result keeps walking predecessors.
          if (operation == Operation.CONTINUE) {
            continue;
          } else if (operation == Operation.BREAK) {
            return;
          }
        }
      }
      for (Instruction p : instruction.allPred()) {
        if (!visited[p.num()]) {
          visited[p.num()] = true;
          stack.push(p.num());
        }
      }
    }

  }

  public static enum Operation {
    CONTINUE,
    BREAK,
    NEXT;
  }

  @Nullable
  public static ReadWriteInstruction findRWInstructionForPsiElement(@NotNull RPsiElement element, @NotNull Instruction[] instructions) {
    // Scans in array order and returns the first match by equals, or null when no read or write
    // instruction belongs to the element.
    for (Instruction instruction : instructions) {
      if (instruction instanceof ReadWriteInstruction && element.equals(instruction.getElement())) {
        return (ReadWriteInstruction) instruction;
      }
    }
    return null;
  }

  /**
   * top holds the index of the top element, with -1 meaning empty; push does no bounds check, so
   * more than capacity pushes throw ArrayIndexOutOfBoundsException.
   */
  public static class Stack {
    private final int capacity;
    private final int[] elements;
    private int top;

    public Stack(int capacity) {
      this.capacity = capacity;
      elements = new int[this.capacity];
      clear();
    }

    public void push(int i) {
      // Pre-increment makes the first push land at index 0.
      elements[++top] = i;
    }

    /*get top*/
    public int pop() {
      assert !isEmpty() : "Cannot pop on empty stack";
      return elements[top--];
    }

    public boolean isEmpty() {
      return top == -1;
    }

    public void clear() {
      top = -1;
    }
  }

  /**
   * Each not-yet-visited index starts a fresh depth-first walk, and instructions are numbered in
   * the order they are popped. Example with edges 0→1 and 0→2: pop 0 gets 0, pushes 1 then 2, pop
   * 2 gets 1, pop 1 gets 2, giving [0, 2, 1].
   */
  public static int[] postOrder(Instruction[] instructions) {
    int count = instructions.length;
    int[] orderings = new int[count];
    boolean[] visited = new boolean[count];
    Arrays.fill(visited, false);

    Stack stack = new Stack(count);
    int counter = 0;
    for (int i = 0; i < count; i++) {
      if (visited[i]) continue;
      stack.clear();
      visited[i] = true;
      stack.push(i);
      while (!stack.isEmpty()) {
        int num = stack.pop();
        orderings[num] = counter++;
        Collection<Instruction> succ = instructions[num].allSucc();
        for (Instruction i1 : succ) {
          int succ1 = i1.num();
          if (!visited[succ1]) {
            visited[succ1] = true;
            stack.push(succ1);
          }
        }
      }
    }

    // Every index is pushed exactly once and numbered on pop, so the counter must end equal to the
    // instruction count.
    logger.assertTrue(counter == count);
    return orderings;
  }

  /** Which instructions a path from the flow's first instruction reaches, by instruction number. */
  public static boolean[] reached(Instruction[] flow) {
    final boolean[] reached = new boolean[flow.length];
    // An empty flow gives an empty array; otherwise index 0 is taken as the entry instruction.
    if (flow.length == 0) return reached;
    final Stack stack = new Stack(flow.length);
    reached[0] = true;
    stack.push(0);
    while (!stack.isEmpty()) {
      for (Instruction next : flow[stack.pop()].allSucc()) {
        if (!reached[next.num()]) {
          reached[next.num()] = true;
          stack.push(next.num());
        }
      }
    }
    return reached;
  }

  public static int findInstructionNumberByElement(final Instruction[] flow, final RPsiElement element) {
    for (int i = 0; i < flow.length; i++) {
      // Matches by identity rather than equals and returns the array index, or -1 when no
      // instruction holds the element.
      if (element == flow[i].getElement()) return i;
    }
    return -1;
  }}
