/*
 * Gives the statements of a statement list as a non-null list of PSI elements.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A list of statements.
 */
public interface RCompoundStatement extends RPsiElement {
  @NotNull
  List<RPsiElement> getStatements();

}
