package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The parameters of a block: |a, b|.
 */
public interface RBlockVariables extends RPsiElement {
  List<RIdentifier> getVariables();

  /** The block call or for loop whose parameters these are. */
  RPsiElement getScope();

  /** The position of a parameter among them. */
  int getNumber(RPsiElement element);
}
