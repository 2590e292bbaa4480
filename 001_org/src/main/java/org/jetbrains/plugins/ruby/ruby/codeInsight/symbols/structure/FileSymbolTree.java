package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

/**
 * The symbols that a file and what it requires declare, as a tree under one root.
 */
public interface FileSymbolTree {
  Symbol getRootSymbol();
}
