/*
 * Interface of a block node. It gives access to the block's parameter list, its body, the block
 * call that owns it and its Ruby 1.9 block-local variables.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RBlockLocalVariables;

/**
 * A block: { ... } or do ... end.
 */
public interface RCodeBlock extends RPsiElement {
  RBlockVariables getBlockVariables();

  
  @NotNull
  RCompoundStatement getCompoundStatement();

  
  @NotNull
  RBlockCall getBlockCall();

  
  RBlockLocalVariables getBlockLocalVariables();

}
