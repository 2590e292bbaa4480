package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An instance or class variable: @a, @@a.
 */
public interface RField extends RPsiElement, PsiNamedElement {
  FieldType getType();
}
