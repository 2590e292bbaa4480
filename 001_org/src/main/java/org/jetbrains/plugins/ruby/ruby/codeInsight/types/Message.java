/*
 * A message sent to a value: a method name and an argument count.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;

public interface Message {
  @NotNull
  String getName();
  int getArgumentsNumber();
}
