package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;

/**
 * A link to another symbol: an include, an extend or a superclass, with the context its members
 * are seen in.
 */
public interface LinkSymbol extends Symbol {
  Context getLinkContext();
}
