/*
 * Pairs a PSI scope element with the type inferred for a variable inside it; RTypeDfaInstance uses
 * it as the value of its per-name state maps and drops pairs whose scope no longer encloses the
 * instruction.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.types;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RScopeType {
  private final RPsiElement scope;
  private final RType type;

  public RScopeType(RPsiElement scope, RType type) {
    this.scope = scope;
    this.type = type;
  }

  public RPsiElement getScope() {
    return scope;
  }

  public RType getType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RScopeType)) return false;

    final RScopeType that = (RScopeType)o;

    // Scopes match only when they are the same element object; types match by equals, and two null
    // types are equal.
    return scope == that.scope && (type == null ? that.type == null : type.equals(that.type));
  }

  @Override
  public String toString() {
    return "RScopeType{myScope=" + scope + ", myType=" + type + '}';
  }
}
