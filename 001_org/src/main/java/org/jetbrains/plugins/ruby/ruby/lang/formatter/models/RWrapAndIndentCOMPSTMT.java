package org.jetbrains.plugins.ruby.ruby.lang.formatter.models;

/**
 * Marks an element whose statements the formatter wraps onto their own lines and indents, as in a
 * do ... end block.
 */
public interface RWrapAndIndentCOMPSTMT {
}
