/*
 * Splits a body into its main statements, a list of rescue blocks and an optional else block.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A body with its rescue, else and ensure blocks.
 */
public interface RBodyStatement extends RPsiElement {
  @NotNull
  RCompoundStatement getCompoundStatement();

  @NotNull
  List<RRescueBlock> getRescueBlocks();

  /**
   * Null when the body has no else block.
   */
  @Nullable
  RElseBlock getElseBlock();
}
