package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

/**
 * The groups of completion items; a group's value is its place here, and higher values are shown
 * first.
 */
public enum RubyCompletionGrouping {
  KERENEL_OR_OBJECT_CHILDREN,
  MODULE_OR_CLASS_CHILDREN,
  GENERAL,
  BOLDED,
  MODULE_OR_CLASS,
  GLOBAL_VAR_OR_PARAMETER,
  CLASS_FIELDS,
  INSTANCE_FIELDS,
  PARAMDEF_HASH_KEY,
  RAILS_DB_FIELD_OR_ASSOCIATION,
  RAILS_IMPORTANT_METHOD,
  LOCAL_OR_PARAMETER;

  public int getValue() {
    return ordinal();
  }
}
