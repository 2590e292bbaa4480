package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

/**
 * The kinds of fields: @a and @@a.
 */
public enum FieldType {
  INSTANCE_VARIABLE, CLASS_VARIABLE
}
