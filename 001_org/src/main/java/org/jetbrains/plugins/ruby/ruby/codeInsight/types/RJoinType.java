package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

/**
 * A value of one of two known types; the first one is the one it was born with.
 */
public interface RJoinType extends RType {
  RType getType1();

  RType getType2();
}
