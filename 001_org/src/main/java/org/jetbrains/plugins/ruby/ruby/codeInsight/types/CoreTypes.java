/*
 * Names of Ruby core classes and modules as string constants, plus two arrays that group the
 * numeric names and the string-like names (String, Regexp, Words).
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NonNls;

public interface CoreTypes {
  @NonNls String Kernel = "Kernel";
  @NonNls String Object = "Object";
  @NonNls String Class = "Class";
  @NonNls String Module = "Module";
  @NonNls String Proc = "Proc";
  @NonNls String Exception = "Exception";

  @NonNls String Integer = "Integer";
  @NonNls String Numeric = "Numeric";
  @NonNls String Fixnum = "Fixnum";
  @NonNls String Float = "Float";
  @NonNls String Bignum = "Bignum";

  @NonNls String String = "String";
  @NonNls String Regexp = "Regexp";
  @NonNls String Words = "Words";

  @NonNls String Array = "Array";
  @NonNls String Range = "Range";
  @NonNls String Hash = "Hash";
  @NonNls String Symbol = "Symbol";
  @NonNls String IO = "IO";
  @NonNls String Struct = "Struct";

  @NonNls String FalseClass = "FalseClass";
  @NonNls String NilClass = "NilClass";
  @NonNls String TrueClass = "TrueClass";

  @NonNls String Time = "Time";

  @NonNls String Enumerable = "Enumerable";

  @NonNls String[] Numbers = new String[] {Numeric, Integer, Fixnum, Float, Bignum};
  @NonNls String[] Strings = new String[] {String, Regexp, Words};
}
