package org.jetbrains.plugins.ruby.ruby.lang.psi.assoc;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Both key and value are nullable, so callers must check each one.
 */
public interface RAssoc extends RPsiElement {
  /**
   * Returns association key
   *
   * @return Key
   */
  @Nullable
  RPsiElement getKey();

  /**
   * Returns association value
   *
   * @return Value
   */
  @Nullable
  RPsiElement getValue();

  boolean isRuby19Assoc();

}
