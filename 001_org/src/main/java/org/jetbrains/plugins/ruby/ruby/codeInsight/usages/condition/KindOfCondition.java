package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

import java.util.List;

/**
 * A kind_of? or is_a? test: the receiver's name and the classes tested.
 */
public interface KindOfCondition extends Condition {
  String getReciever();

  List<RPsiElement> getArgs();
}
