package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

/**
 * Where the symbol builder is while it reads a declaration: in a module or class body (INSTANCE),
 * in class << self (SELF), or in class << other (CLASS).
 */
public enum BuildContext {
  INSTANCE, SELF, CLASS
}
