package org.jetbrains.plugins.ruby.ruby.codeInsight;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * Where a dynamic method resolves to: the symbol of this qualified name (e.g. "ActiveRecord::Base.find")
 * and of this type.
 */
public class ResolveTargetDescriptor {
  private final String myQualifiedName;
  private final Type myType;

  public ResolveTargetDescriptor(@NotNull String qualifiedName, @NotNull Type type) {
    myQualifiedName = qualifiedName;
    myType = type;
  }

  @NotNull
  public String getQualifiedName() {
    return myQualifiedName;
  }

  @NotNull
  public Type getType() {
    return myType;
  }
}
