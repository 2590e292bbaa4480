package org.jetbrains.plugins.ruby.rails.codeInsight;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/** The kinds of symbols Rails calls declare. */
public class RailsSymbolTypes {
  /** A method that helper_method in a controller makes callable from its views, as an instance method. */
  public static final Type HELPER_METHOD_SYMBOL = Type.INSTANCE_METHOD;
}
