package org.jetbrains.plugins.ruby.ruby.lang.psi;

/**
 * A piece of Ruby code, parsed in the context of an element.
 */
public interface RubyExpressionCodeFragment extends RFile {
  void setContext(RPsiElement context);

}
