/*
 * Holds one control-flow node with its number, its optional PSI element and two edge lists. The
 * flow's builder adds edges through the lists that allSucc and allPred return, and DFAEngine walks
 * the same lists.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A node of a control flow: its number, its element, and the instructions before and after it,
 * which the flow's builder fills in.
 */
public class InstructionImpl implements Instruction {
  private final RPsiElement myElement;
  private final int myNum;
  /**
   * allSucc returns this list itself rather than a copy, so adding to the returned collection adds
   * an edge.
   */
  private final List<Instruction> mySucc = new ArrayList<Instruction>();
  private final List<Instruction> myPred = new ArrayList<Instruction>();

  /**
   * DFAEngine uses num() as an index into arrays sized by the flow's length, so numbers must run
   * from 0 to length minus 1.
   */
  public InstructionImpl(@Nullable RPsiElement element, int num) {
    myElement = element;
    myNum = num;
  }

  @Nullable
  public RPsiElement getElement() {
    return myElement;
  }

  public Collection<Instruction> allSucc() {
    return mySucc;
  }

  public Collection<Instruction> allPred() {
    return myPred;
  }

  public String getElementPresentation() {
    // An instruction with no element shows as empty text, so toString gives "3 " for instruction
    // 3.
    return myElement == null ? "" : myElement.getText();
  }

  public int num() {
    return myNum;
  }

  public String toString() {
    return myNum + " " + getElementPresentation();
  }
}
