/*
 * Pairs a fully qualified module name with the dynamic methods registered under it;
 * DynamicMethodsTable appends to the list when the same module registers again.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DynamicMethodList {
  private String qualifiedModuleName;
  private List<DynamicMethod> methods;

  public DynamicMethodList(@NotNull String qualifiedModuleName, @NotNull List<DynamicMethod> methods) {
    this.qualifiedModuleName = qualifiedModuleName;
    // Stored without copying, so additions made through getMethods() change this object.
    this.methods = methods;
  }

  public DynamicMethodList(@NotNull String qualifiedModuleName, @NotNull DynamicMethod method) {
    this(qualifiedModuleName, Collections.singletonList(method));
  }

  public String getQualifiedModuleName() {
    return qualifiedModuleName;
  }

  public List<DynamicMethod> getMethods() {
    return methods;
  }
}
