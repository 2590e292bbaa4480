/*
 * Value object for a variable seen in a scope: its name, the scope element and the declarations
 * that may define it, plus a type classified once from the name in the constructor. Equality and
 * hashing cover all four fields, so two variables with the same name in the same scope but
 * different declaration collections are not equal.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Scope variable with a set of definitions (if there are several definitions, we can't
 * determine which one is correct)
 *
 */
public class ScopeVariableImpl implements ScopeVariable {
  private final String name;
  private final RPsiElement scope;
  private final Collection<RPsiElement> declarations;
  /**
   * Not final, yet only the constructor assigns it.
   */
  private Type type;

  public ScopeVariableImpl(@NotNull final String name, boolean isMethodParameter, final RPsiElement scope, Collection<RPsiElement> declarations) {
    this.name = name;
    // A method parameter flag wins over the name; otherwise "@@count" becomes a class field,
    // "@count" an instance field and "count" a local variable, with "@@" checked inside the "@"
    // branch because both start with "@".
    final boolean isField = this.name.startsWith("@");
    if (isMethodParameter) type = Type.METHOD_PARAMETER;
    else type = isField ? (this.name.startsWith("@@") ? Type.CLASS_FIELD : Type.INSTANCE_FIELD) : Type.LOCAL_VARIABLE;
    this.scope = scope;
    // The collection is stored as given, not copied.
    this.declarations = declarations;
  }

  public ScopeVariableImpl(@NotNull final String name, boolean isMethodParameter, final RPsiElement scope, final RPsiElement declaration) {
    // Collections.singleton gives an immutable one-element collection of declarations.
    this(name, isMethodParameter, scope, Collections.singleton(declaration));
  }

  @Override
  @NotNull
  public String getName() {
    return name;
  }

  @Override
  @NotNull
  public Collection<RPsiElement> getDeclarations() {
    return declarations;
  }

  @Override
  public Type getType() {
    return type;
  }

  @Override
  public RPsiElement getScope() {
    return scope;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ScopeVariableImpl)) return false;

    final ScopeVariableImpl that = (ScopeVariableImpl)o;

    // The constructor calls startsWith on name, so name is never null here; the null branches only
    // matter for the other fields.
    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    if (scope != null ? !scope.equals(that.scope) : that.scope != null) return false;
    if (type != null ? !type.equals(that.type) : that.type != null) return false;
    if (declarations != null ? !declarations.equals(that.declarations) : that.declarations != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, combined with the multiplier 31, so equal
    // objects get equal hash codes.
    int result = (name != null ? name.hashCode() : 0);
    result = 31 * result + (scope != null ? scope.hashCode() : 0);
    result = 31 * result + (declarations != null ? declarations.hashCode() : 0);
    result = 31 * result + (type != null ? type.hashCode() : 0);
    return result;
  }
}
