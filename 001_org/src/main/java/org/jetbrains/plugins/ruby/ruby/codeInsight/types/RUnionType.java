package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

/**
 * A value of one of two types, known by what is done with it (duck types among them).
 */
public interface RUnionType extends RType {
  RType getType1();

  RType getType2();
}
