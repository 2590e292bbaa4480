package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

/**
 * A facet of a module that brings its own built-ins file (the stubs of the core classes) in place
 * of the one the SDK type names.
 */
public interface BuiltinsReplacingFacet {
  String getBuiltinsName();
}
