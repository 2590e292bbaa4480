package org.jetbrains.plugins.ruby.rails.associations;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/** The kinds of ActiveRecord associations, each shown as the macro that declares it (has_many ...). */
public enum AssociationType {
  HAS_ONE("has_one"),
  BELONGS_TO("belongs_to"),
  HAS_MANY("has_many"),
  HAS_AND_BELONGS_TO_MANY("has_and_belongs_to_many"),
  UNDEFINED("undefined");

  private final String myMacro;

  AssociationType(@NonNls final String macro) {
    myMacro = macro;
  }

  /** has_many and has_one may go :through another association. */
  public boolean allowsThrough() {
    return this == HAS_MANY || this == HAS_ONE;
  }

  /** The type of a macro name; UNDEFINED for another name. */
  public static AssociationType get(@Nullable final String macro) {
    for (AssociationType type : values()) {
      if (type != UNDEFINED && type.myMacro.equals(macro)) {
        return type;
      }
    }
    return UNDEFINED;
  }

  public String toString() {
    return myMacro;
  }
}
