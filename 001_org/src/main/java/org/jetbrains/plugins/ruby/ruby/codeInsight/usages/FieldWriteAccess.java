package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An assignment to a field.
 */
public interface FieldWriteAccess extends WriteAccess {
  RPsiElement getField();
}
