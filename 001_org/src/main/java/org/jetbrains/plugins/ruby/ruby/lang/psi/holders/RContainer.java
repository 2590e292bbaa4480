package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

import java.util.List;

/**
 * An element that holds declarations: a file, module, class or method.
 */
public interface RContainer extends RPsiStructureElement, ScopeHolder {
  /** The modules, classes, methods, aliases and calls declared directly inside, in order. */
  @NotNull
  List<RPsiStructureElement> getStructureElements();

  String getFullName();

  /** The parts of its name as written: A, B of class A::B (RContainerUtil puts the outer names before them). */
  @NotNull
  List<String> getFullPath();

  @NotNull
  RCompoundStatement getCompoundStatement();

  /** Whether the name starts at the top level (::A). */
  boolean isGlobal();

  /** The statements of its body. */
  List<RPsiElement> getStatements();
}
