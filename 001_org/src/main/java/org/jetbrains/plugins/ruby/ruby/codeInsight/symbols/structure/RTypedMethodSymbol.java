/*
 * Describes a method whose return type and accepted argument counts are fixed when it is built,
 * instead of being read from a declaration. Its type queries return the stored return type
 * whatever tree, context or call is passed, and its parameter queries ignore their tree argument.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * A method known without a declaration (made by a type, as a dynamic finder): its parameter
 * counts (a maximum of -1: any number) and the type its calls return are given.
 */
public class RTypedMethodSymbol extends RMethodSymbolImpl implements TypedSymbol {
  private final RType myReturnType;
  private final int myMinParameterCount;
  private final int myMaxParameterCount;
  private final boolean myHasCodeBlockArgument;

  public RTypedMethodSymbol(@Nullable String name, @NotNull Type type, @Nullable Symbol parent, @NotNull RType returnType,
                            int minParameterCount) {
    // A minimum alone means no upper bound and no block, so (..., 1) accepts one or more
    // arguments.
    this(name, type, parent, returnType, minParameterCount, -1, false);
  }

  public RTypedMethodSymbol(@Nullable String name, @NotNull Type type, @Nullable Symbol parent, @NotNull RType returnType,
                            int minParameterCount, int maxParameterCount, boolean hasCodeBlockArgument) {
    super(name, type, parent);
    myReturnType = returnType;
    myMinParameterCount = minParameterCount;
    myMaxParameterCount = maxParameterCount;
    myHasCodeBlockArgument = hasCodeBlockArgument;
  }

  public RType getType(FileSymbolTree fileSymbolTree, Context context) {
    return myReturnType;
  }

  /**
   * The call's arguments are not looked at, so every call of it has the same type.
   */
  public RType getCallType(RCall call) {
    return myReturnType;
  }

  public int getMinParameterCount(FileSymbolTree fst) {
    return myMinParameterCount;
  }

  /**
   * Either the given maximum or -1 for any number.
   */
  public int getMaxParameterCount(FileSymbolTree fst) {
    return myMaxParameterCount;
  }

  public boolean hasCodeBlockArgument(FileSymbolTree fst) {
    return myHasCodeBlockArgument;
  }
}
